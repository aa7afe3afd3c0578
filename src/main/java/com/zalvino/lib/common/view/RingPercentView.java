/*
 * Draws a circular ring with a background circle, two progress arcs placed one after the other, a
 * centred percentage and optional summary text. The constructor reads styled attributes and sets
 * up the single shared Paint. onMeasure sizes a square from the radius, ring width and horizontal
 * padding, and onDraw renders from the progress fields. Progress setters either write those fields
 * directly or start a ValueAnimator whose update listener writes them and calls invalidate, so
 * every frame redraws. All animated setters store their animator in the same mValueAnimator field.
 */
package com.zalvino.lib.common.view;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zalvino.lib.common.R;
import com.zalvino.lib.common.utils.AppUtil;

import java.math.BigDecimal;

public class RingPercentView extends View{

    protected static final int DEFAULT_RING_BG_COLOR = Color.LTGRAY;
    protected static final int DEFAULT_FIRST_COLOR = Color.GREEN;
    protected static final int DEFAULT_SECOND_COLOR = Color.BLUE;


    /**
     * In dp; converted to pixels in the mRingWidth initializer below.
     */
    protected static final int DEFAULT_RING_WIDTH = 16;


    /**
     * In sp, like DEFAULT_PROGRESS_TEXT_SIZE; no styled attribute overrides either text size.
     */
    private static final int DEFAULT_SUMMARY_TEXT_SIZE = 12;

    private static final int DEFAULT_PROGRESS_TEXT_SIZE = 16;

    private static final int DEFAULT_TEXT_COLOR = Color.DKGRAY;


    protected int mRingBgColor = DEFAULT_RING_BG_COLOR;
    protected int mFirstProgressColor = DEFAULT_FIRST_COLOR;
    protected int mSecondProgressColor = DEFAULT_SECOND_COLOR;


    protected int mTextColor = DEFAULT_TEXT_COLOR;
    /**
     * Field initializers run after the super constructor, so getContext() is available here;
     * obtainStyledAttrs may later replace mRingWidth and mRadius.
     */
    protected int mProgressTextSize = AppUtil.sp2px(getContext(), DEFAULT_PROGRESS_TEXT_SIZE);
    protected int mSummaryTextSize = AppUtil.sp2px(getContext(), DEFAULT_SUMMARY_TEXT_SIZE);
    protected int mRingWidth = AppUtil.dp2px(getContext(),DEFAULT_RING_WIDTH);
    protected int mRadius = AppUtil.dp2px(getContext(), 10);

    protected Paint mPaint = new Paint();
    protected int mMax = 100;
    protected int mFirstProgress = 0;
    protected int mSecondProgress = 0;
    protected String mSummaryText = "";

    protected boolean mShowProgressText = true;

    /**
     * Number of decimal places in the percentage text, rounded half up in onDraw.
     */
    protected int mDecimal = 0;

    protected ValueAnimator mValueAnimator;

    public RingPercentView(Context context) {
        this(context, null);
    }

    public RingPercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    public RingPercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainStyledAttrs(attrs);
    }

    private void obtainStyledAttrs(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RingPercentView);
        // getDimension returns pixels as a float, and the cast truncates any fraction.
        mRadius = (int) ta.getDimension(R.styleable.RingPercentView_rpv_radius, mRadius);
        mRingWidth = (int) ta.getDimension(R.styleable.RingPercentView_rpv_ring_width, mRingWidth);
        mFirstProgressColor = ta.getColor(R.styleable.RingPercentView_rpv_first_progress_color, mFirstProgressColor);
        mSecondProgressColor = ta.getColor(R.styleable.RingPercentView_rpv_second_progress_color, mSecondProgressColor);
        mRingBgColor = ta.getColor(R.styleable.RingPercentView_rpv_ring_bg_color, mRingBgColor);
        // getString returns null when the attribute is absent, so mSummaryText can be null; onDraw
        // checks it with TextUtils.isEmpty, which treats null as empty.
        mSummaryText = ta.getString(R.styleable.RingPercentView_rpv_summary_text);
        mShowProgressText = ta.getBoolean(R.styleable.RingPercentView_rpv_show_progress_text, true);
        mDecimal = ta.getInteger(R.styleable.RingPercentView_rpv_decimal, 0);

        // The TypedArray must not be read after recycle, so every attribute is read above.
        ta.recycle();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The stroke is centred on the circle, so half the ring width extends past each side of
        // the diameter. Horizontal padding is used for both axes; for example, a 10dp radius and
        // 16dp ring at density 2 give 40 + 32 = 72 px before padding.
        int expect = mRadius * 2 + mRingWidth + getPaddingLeft() + getPaddingRight();
        int width = resolveSize(expect, widthMeasureSpec);
        int height = resolveSize(expect, heightMeasureSpec);
        // Both sides take the smaller resolved size, keeping the view square.
        int realWidth = Math.min(width, height);
        setMeasuredDimension(realWidth, realWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Shifting by half the ring width keeps the outer half of the stroke inside the padding,
        // so the circle's centre is (mRadius, mRadius) in the translated coordinates.
        canvas.translate(getPaddingLeft() + mRingWidth / 2, getPaddingTop() + mRingWidth / 2);


        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mRingBgColor);
        mPaint.setStrokeWidth(mRingWidth);
        canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);

        // Stays 0 when there is no first progress, so the second arc then starts at the top.
        float firstAngle = 0;

        if (mFirstProgress > 0) {
            //绘制第一个进度的圆圈
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mFirstProgressColor);
            if (mMax > 0) {
                // Example: a first progress of 25 with mMax 100 sweeps 90 degrees.
                firstAngle = ((mFirstProgress * 1.0f / mMax) * 360);
            }
            // Android measures angles clockwise from 3 o'clock, so a start angle of 270 begins the
            // arc at 12 o'clock.
            canvas.drawArc(new RectF(0, 0, mRadius *  2 ,  mRadius * 2), 270, firstAngle, false, mPaint);
        }
        if (mSecondProgress > 0) {
            //绘制第二个进度的圆圈
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mSecondProgressColor);
            float turnAngle = 0;
            if (mMax > 0) {
                turnAngle = ((mSecondProgress * 1.0f / mMax) * 360);
            }
            // Starts where the first arc ends, so the two arcs together show the combined
            // progress.
            canvas.drawArc(new RectF(0, 0, mRadius *  2 ,  mRadius * 2), 270 + firstAngle, turnAngle, false, mPaint);
        }

        mPaint.setColor(mTextColor);
        mPaint.setStyle(Paint.Style.FILL);

        float textWidth = 0f;
        float textHeight = 0f;

        if (mShowProgressText) {
            // 绘制进度文字
            mPaint.setTextSize(mProgressTextSize);
            float progress = 0;
            if (mMax > 0) {
                progress = (float) getTotleProgress() / mMax;
            }
            // Example: a total of 1 with mMax 3 gives 33.333334; with mDecimal 1 this rounds to
            // 33.3 and shows "33.3%", and with mDecimal 0 it shows "33%".
            progress = new BigDecimal( progress * 100).setScale(mDecimal, BigDecimal.ROUND_HALF_UP).floatValue();
            String percentText;
            if (mDecimal == 0) {
                // The int cast removes the ".0" that a float would otherwise print.
                percentText = (int)progress + "%";
            }else{
                percentText = progress + "%";
            }
            textWidth = mPaint.measureText(percentText);
            // 计算文字垂直居中的偏移量
            if (TextUtils.isEmpty(mSummaryText)){
                // ascent is negative, so textHeight is negative here and the baseline moves below
                // centre. When a summary exists, textHeight stays 0 and the percentage baseline
                // sits at the centre, leaving room below for the summary.
                textHeight = (mPaint.descent() + mPaint.ascent()) / 2;
            }
            canvas.drawText(percentText, mRadius - textWidth / 2, mRadius - 1.5f * textHeight, mPaint);

        }

        if (!TextUtils.isEmpty(mSummaryText)) {
            // 绘制摘要文字
            mPaint.setTextSize(mSummaryTextSize);
            textWidth = mPaint.measureText(mSummaryText);
            // 计算文字垂直居中的偏移量
            textHeight = (mPaint.descent() + mPaint.ascent()) / 2;
            // With the negative half-height, the summary baseline sits below the centre, under the
            // percentage text.
            canvas.drawText(mSummaryText, mRadius - textWidth / 2, mRadius - 3 * textHeight, mPaint);
        }

        // Undoes the padding translation applied at the start of onDraw.
        canvas.restore();
    }

    /**
     * Does not invalidate; the new maximum is used on the next draw or the next progress setter.
     */
    public void setMax(int max) {
        this.mMax = max;
    }

    public void setShowProgressText(boolean showProgressText) {
        this.mShowProgressText = showProgressText;
    }

    /**
     * Cancelling the animator stops its update listener from overwriting the zeroed progress on a
     * later frame.
     */
    public void resetProress() {
        mFirstProgress = 0;
        mSecondProgress = 0;
        if(mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        invalidate();
    }

    /**
     * 设置两个进度，带动画过程
     *
     * @param targetFirstProgress
     * @param targetSecondProgress
     */
    public void setProress(int targetFirstProgress, int targetSecondProgress) {
        // A non-positive maximum clears both values and also avoids dividing by mMax when
        // computing the duration.
        if (mMax <= 0) {
            mFirstProgress = 0;
            mSecondProgress = 0;
            invalidate();
            return;
        }
        // These property names are only keys for the getAnimatedValue lookups in the listener
        // below.
        PropertyValuesHolder propertyValuesHolderFirstProgress = PropertyValuesHolder.ofInt("firstProgress", mFirstProgress, targetFirstProgress);
        PropertyValuesHolder propertyValuesHolderSecondProgress = PropertyValuesHolder.ofInt("secondProgress", mSecondProgress, targetSecondProgress);
        mValueAnimator = ValueAnimator.ofPropertyValuesHolder(propertyValuesHolderFirstProgress, propertyValuesHolderSecondProgress);

        int deltaFirstProgress = Math.abs(mFirstProgress - targetFirstProgress);
        int deltaSecondProgress = Math.abs(mSecondProgress - targetSecondProgress);

        // Duration is 30 ms per percentage point of the larger change, in integer arithmetic: a
        // change of 25 with mMax 100 gives 25 * 100 / 100 * 30 = 750 ms, while a change of 1 with
        // mMax 200 truncates to 0 ms.
        if (deltaFirstProgress > deltaSecondProgress) {
            mValueAnimator.setDuration((deltaFirstProgress ) * 100 / mMax * 30);
        }else{
            mValueAnimator.setDuration((deltaSecondProgress ) * 100 / mMax * 30);
        }
        mValueAnimator.addUpdateListener(animation -> {
            mFirstProgress = (int)animation.getAnimatedValue("firstProgress");
            mSecondProgress = (int)animation.getAnimatedValue("secondProgress");
            invalidate();
        });

        mValueAnimator.start();
    }

    /**
     * 设置第一个进度，带有默认动画过程
     *
     * @param targetFirstProgress
     */
    public void setFirstProress(int targetFirstProgress) {
        setFirstProress(targetFirstProgress, true);
    }

    /****
     * 设置第一个进度，动画从当前进度开始
     *
     * @param targetFirstProgress
     * @param animated
     */
    public void setFirstProress(int targetFirstProgress, boolean animated) {
        setFirstProress(targetFirstProgress, animated, false);
    }

    /**
     * Only stores the colour; the redraw comes from the setFirstProress call.
     */
    public void setFirstProressAndColor(int firstProgressColor, int targetFirstProgress, boolean animated, boolean isFirstTime) {
        mFirstProgressColor = firstProgressColor;
        setFirstProress(targetFirstProgress, animated, isFirstTime);
    }

    /****
     * 设置第一个进度
     *
     * @param targetFirstProgress
     */
    public void setFirstProress(int targetFirstProgress, boolean animated, boolean isFirstTime) {
        // Stops whatever animation is running in the shared field, including a two-progress one,
        // so it no longer writes progress values.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        if (mMax <= 0) {
            mFirstProgress = 0;
            invalidate();
            return;
        }
        if (!animated) {
            mFirstProgress = targetFirstProgress;
            invalidate();
            return;
        }
        // When isFirstTime is true, the animation starts from 0 whatever the current value is;
        // otherwise it starts from the current value and skips animating if nothing changes.
        int startProgress = 0;
        if (!isFirstTime) {
            if (targetFirstProgress == mFirstProgress) {
                invalidate();
                return;
            }
            startProgress = mFirstProgress;
        }
        mValueAnimator = ValueAnimator.ofInt(startProgress, targetFirstProgress);
        // Example: animating from 0 to 50 with mMax 200 takes 50 * 100 / 200 * 30 = 750 ms.
        mValueAnimator.setDuration(Math.abs(startProgress - targetFirstProgress) * 100 / mMax * 30);
        mValueAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            mFirstProgress = value * 10 / 10;
            invalidate();
        });
        mValueAnimator.start();
    }

    /****
     * 设置第二个进度，带有默认动画过程
     *
     * @param targetSecondProgress
     */
    public void setSecondProgress(int targetSecondProgress) {
        setSecondProgress(targetSecondProgress, true);
    }

    /****
     * 设置第二个进度，动画从当前进度开始
     *
     * @param targetSecondProgress
     */
    public void setSecondProgress(int targetSecondProgress, boolean animated) {
        setSecondProgress(targetSecondProgress, animated, false);
    }

    /****
     * 设置第二个进度
     *
     * @param targetSecondProgress
     */
    public void setSecondProgress(int targetSecondProgress, boolean animated, boolean isFirstTime) {
        // Unlike setFirstProress, this method does not cancel the current animator before
        // replacing the reference.
        if (mMax <= 0) {
            mSecondProgress = 0;
            invalidate();
            return;
        }
        if (!animated) {
            mSecondProgress = targetSecondProgress;
            invalidate();
            return;
        }
        float startProgress = 0;
        if (!isFirstTime) {
            if (targetSecondProgress == mSecondProgress) {
                invalidate();
                return;
            }
            startProgress = mSecondProgress;
        }

        mValueAnimator = ValueAnimator.ofFloat(startProgress, targetSecondProgress);
        // Float arithmetic here avoids truncation: from 0 to 30 with mMax 100 gives 900 ms.
        mValueAnimator.setDuration((long) (Math.abs(startProgress - targetSecondProgress) * 100.0f / mMax * 30));
        mValueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // Rounds ten times the value, then divides as an integer: 12.96 gives 130 and then 13,
            // while 12.94 gives 129 and then 12.
            mSecondProgress = Math.round(value * 10) / 10;
            invalidate();
        });
        mValueAnimator.start();
    }


    /**
     * A null or empty value hides the summary and moves the percentage text back to the vertical
     * centre.
     */
    public void setSummaryText(String progressText) {
        this.mSummaryText = progressText;
        invalidate();
    }

    /**
     * This sum over mMax is what onDraw shows as the percentage.
     */
    public int getTotleProgress() {
        return mFirstProgress + mSecondProgress;
    }

    public int getFirstProgress() {
        return mFirstProgress;
    }

    public int getSecondProgress() {
        return mSecondProgress;
    }

    /**
     * This and the other colour setters below redraw right away; setShowProgressText does not.
     */
    public void setRingBgColor(int ringBgColor) {
        this.mRingBgColor = ringBgColor;
        invalidate();
    }

    public void setFirstProgressColor(int firstProgressColor) {
        this.mFirstProgressColor = firstProgressColor;
        invalidate();
    }

    public void setSecondProgressColor(int secondProgressColor) {
        this.mSecondProgressColor = secondProgressColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
        invalidate();
    }

}
