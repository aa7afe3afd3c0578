/*
 * Shows a row of medal icons: maxRate icons in total, the first realRate of them drawn opaque and
 * the rest faded. initView reads the starting counts from XML attributes. setMaxRate and
 * setRealRate change the counts and request a layout. onMeasure then rebuilds the whole row
 * through drawViews before measuring, so the icons follow the latest counts.
 */
package com.zalvino.student.carfeel.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖章评比View
 */
public class MedalRateView extends LinearLayout {
    private static final String TAG = "MedalRateView";

    /**
     * The same object as this view, because inflating with attachToRoot set to true returns the
     * root that was passed in. drawViews clears it and refills it.
     */
    private LinearLayout rootView;
    private Context mContext;
    private AttributeSet attrs;

    private int realRate;
    private int maxRate;
    private float imgInterval;

    public MedalRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        this.attrs = attrs;
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_medal_rate, this,true);
        // Attributes are read by styleable index, and each defaults to 0 when not set in XML.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MedalRateView);
        realRate = typedArray.getInteger(2, 0);
        maxRate = typedArray.getInteger(1, 0);
        imgInterval = typedArray.getDimension(0, 0);
        typedArray.recycle();
    }

    /**
     * Example: maxRate 5 and realRate 3 give five icons, the first three at alpha 1 and the last
     * two at 0.39. realRate 7 with maxRate 5 lights all five, since indexes past the list are
     * skipped. maxRate 0 leaves the row empty.
     */
    private void drawViews() {
        if (rootView == null) {
            return;
        }
        // Clearing first stops repeated measure passes from piling up duplicate icons.
        rootView.removeAllViews();
        List<View> imgViews = new ArrayList<>();
        if (maxRate > 0) {
            for (int i = 0; i < maxRate; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.icon_medal_less);
                imageView.setAlpha(0.39f);
                rootView.addView(imageView);
                // addView comes before getLayoutParams because LinearLayout assigns default params
                // to a child only when it is added. Read earlier, they would be null.
                LayoutParams params = (LayoutParams) imageView.getLayoutParams();
                params.height = (int) getResources().getDimension(R.dimen.dp_40);
                params.width = (int) getResources().getDimension(R.dimen.dp_40);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(params);
                imgViews.add(imageView);
            }
        }

        if (realRate > 0) {
            for (int i = 0; i < realRate; i++) {
                if (i < imgViews.size()) {
                    imgViews.get(i).setAlpha(1.0f);
                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e(TAG, "onMeasure");
        // Building the children before super.onMeasure lets this same pass measure them.
        drawViews();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setMaxRate(int maxRate) {
        this.maxRate = maxRate;
        // requestLayout leads to onMeasure, which rebuilds the icons with the new count.
        requestLayout();
    }

    public void setRealRate(int realRate) {
        this.realRate = realRate;
        requestLayout();
    }
}
