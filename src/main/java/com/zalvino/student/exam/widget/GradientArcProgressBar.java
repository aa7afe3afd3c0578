/*
 * Draws a square gauge: a ring that spans maxAngle degrees across the top and is open at the
 * bottom, split into 31 tick segments, with a gradient progress arc laid over it. onDraw draws the
 * black ticks into an offscreen layer, then paints a gray track and the progress arc with SRC_IN,
 * so both appear only where ticks were drawn. setPercent clamps the value and redraws, and
 * setGradientColorArray changes the colours used on the next draw.
 */
package com.zalvino.student.exam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class GradientArcProgressBar extends View {

    /**
     * Opening of the ring; 210 leaves 150 degrees open at the bottom, and each tick step is
     * maxAngle / 30 = 7 degrees.
     */
    private float maxAngle = 210f;

    private float circleBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());

    private float circlePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

    private float lineStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

    private float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50, getResources().getDisplayMetrics());

    private Paint drawPaint;

    private Paint textPaint;

    private int percent = 0;

    public GradientArcProgressBar(Context context) {
        super(context);
        init();
    }

    public GradientArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GradientArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Uses the smaller of the two spec sizes whatever the mode, so the view is square and cp
        // can serve as both the x and y centre.
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int masked = canvas.saveLayer(circlePadding * 2 - circleBorderWidth / 2, circlePadding * 2 - circleBorderWidth / 2,
                getMeasuredWidth() - circlePadding * 2 + circleBorderWidth / 2, getMeasuredHeight() - circlePadding * 2 + circleBorderWidth / 2, null, Canvas.ALL_SAVE_FLAG);

        // reset clears the xfermode and shader left from the previous draw; without it the ticks
        // would be drawn with SRC_IN and the gradient.
        drawPaint.reset();
        drawPaint.setAntiAlias(true);
        drawPaint.setColor(Color.BLACK);
        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setStrokeWidth(lineStrokeWidth);

        float lineEndFlag;
        float lineStartFlag;

        // Outer radius of the ring. The stroke centre sits at circleRadius - circleBorderWidth /
        // 2, so the ring covers circleRadius - circleBorderWidth up to circleRadius.
        float circleRadius = (getMeasuredWidth() - circlePadding * 2) / 2;

        int cp = (getMeasuredWidth()) / 2;

        // tick marks along the arc, later used as the mask for the ring
        for (float i = 90 - (maxAngle - 180) / 2; i <= 90 - (maxAngle - 180) / 2 + maxAngle; i = i + maxAngle / 30) {

            lineEndFlag = (float) (cp + (circleRadius - lineStrokeWidth / 2) * Math.sin(i * Math.PI / 180));
            lineStartFlag = (float) (cp + (circleRadius - circleBorderWidth + lineStrokeWidth / 2) * Math.sin(i * Math.PI / 180));

            float startAngleCornerY = (float) (cp + (circleRadius - circleBorderWidth + lineStrokeWidth / 2) * Math.cos(i * Math.PI / 180));
            float endAngleCornerY = (float) (cp + (circleRadius - lineStrokeWidth / 2) * Math.cos(i * Math.PI / 180));

            canvas.drawLine(lineEndFlag, endAngleCornerY, lineStartFlag, startAngleCornerY, drawPaint);
        }

        // SRC_IN keeps new pixels only where the layer already holds tick pixels, which turns the
        // solid gray stroke into a segmented track. The progress arc keeps this mode as well.
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawPaint.setColor(Color.LTGRAY);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeCap(Paint.Cap.BUTT);
        drawPaint.setStrokeWidth(circleBorderWidth);

        RectF borderRectF = new RectF(circlePadding + circleBorderWidth / 2, circlePadding + circleBorderWidth / 2,
                getMeasuredWidth() - circlePadding - circleBorderWidth / 2, getMeasuredHeight() - circlePadding - circleBorderWidth / 2);

        // Starts at 160 degrees and sweeps 220, which runs 5 degrees past the first and last tick
        // so both end ticks are fully painted.
        canvas.drawArc(borderRectF, 180 - (maxAngle - 180) / 2 - 5, maxAngle + 10, false, drawPaint);

        // SweepGradient needs as many stops as colours; the three stops set here fill a
        // three-colour array. Any other length passes null stops, which spaces the colours evenly.
        float[] pos = null;
        if (gradientColorArray.length == 3) {
            pos = new float[gradientColorArray.length];
            try {
                pos[0] = 0.0f;
                pos[1] = 0.67f;
                pos[2] = 1.0f;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        SweepGradient sweepGradient = new SweepGradient(cp, cp, gradientColorArray, pos);
        Matrix gradientMatrix = new Matrix();
        // Rotating by 148 puts the gradient start just before the arc start at 163 degrees. With
        // the 0.67 stop, the middle colour lands near 148 + 241 = 389, which is 29 degrees, just
        // past where a full arc ends at 17 degrees.
        gradientMatrix.setRotate(148, cp, cp);
        sweepGradient.setLocalMatrix(gradientMatrix);

        drawPaint.setShader(sweepGradient);

        RectF processRectF = new RectF(circlePadding + circleBorderWidth / 2, circlePadding + circleBorderWidth / 2,
                getMeasuredWidth() - circlePadding - circleBorderWidth / 2, getMeasuredHeight() - circlePadding - circleBorderWidth / 2);

        // Sweep is percent / 100 of maxAngle + 4, starting 2 degrees before the first tick. For
        // example, 50 gives a 107-degree arc ending at 270, the top of the view, and 100 gives 214
        // degrees ending 2 degrees past the last tick.
        canvas.drawArc(processRectF, 180 - (maxAngle - 180) / 2 - 2, (float) (percent / 100d) * (maxAngle + 4), false, drawPaint);
        canvas.restoreToCount(masked);
    }

    /**
     * Default colours use the same value at both ends, so the gradient darkens toward the 0.67
     * stop and lightens again.
     */
    private int[] gradientColorArray = new int[]{Color.parseColor("#6DE381"), Color.parseColor("#31D19E"), Color.parseColor("#6DE381")};

    /**
     * Does not call invalidate, so the new colours show on the next redraw, such as the one
     * setPercent triggers.
     */
    public void setGradientColorArray(int[] gradientColorArray) {
        this.gradientColorArray = gradientColorArray;
    }

    /**
     * Clamps out-of-range input, so 150 draws as 100 and -5 as 0, and then invalidate redraws with
     * the stored value.
     */
    public void setPercent(int percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }


        this.percent = percent;
        invalidate();
    }
}
