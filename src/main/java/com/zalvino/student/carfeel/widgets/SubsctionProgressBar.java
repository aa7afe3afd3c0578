/*
 * Draws a horizontal bar in three layers, in order: a gray track, a blue fill up to the current
 * progress, and orange sections on top. Every value is on a 0–1000 scale that is mapped to the
 * view width. Sections come from "start:end" strings passed to setDataList, and each setter
 * redraws the view.
 */
package com.zalvino.student.carfeel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段进度条：刻度 0~1000，数据为 "开始:结束" 的分段（同一刻度），分段画成另一种颜色
 */
public class SubsctionProgressBar extends View {

    /**
     * Full scale of the bar; both progress and section values are measured against it.
     */
    private static final float MAX = 1000f;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<float[]> mSections = new ArrayList<>();
    private float mCurrentProgress;

    public SubsctionProgressBar(Context context) {
        this(context, null);
    }

    public SubsctionProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubsctionProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrackPaint.setColor(0xffdddddd);
        mProgressPaint.setColor(0xff2f8cf0);
        mSectionPaint.setColor(0xffff9800);
    }

    public void setDataList(ArrayList<String> dataList) {
        mSections.clear();
        if (dataList != null) {
            for (String item : dataList) {
                // Only items with exactly one colon become sections; others are skipped. A null
                // item or a part that is not a number throws out of this method, and sections
                // parsed before that point stay in the list.
                String[] parts = item.split(":");
                if (parts.length == 2) {
                    mSections.add(new float[]{Float.parseFloat(parts[0]), Float.parseFloat(parts[1])});
                }
            }
        }
        invalidate();
    }

    public void setCurrentProgress(float currentProgress) {
        // Progress is clamped to 0–1000; section values are not clamped.
        mCurrentProgress = Math.max(0, Math.min(MAX, currentProgress));
        invalidate();
    }

    public float getCurrentProgress() {
        return mCurrentProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, mTrackPaint);
        // Example: width 300 and progress 250 give a fill 75 px wide.
        canvas.drawRect(0, 0, width * mCurrentProgress / MAX, height, mProgressPaint);
        for (float[] section : mSections) {
            // The end is at least start + 2, so a zero-length section still shows. With width
            // 1000, "100:100" draws from 100 to 102 px.
            canvas.drawRect(width * section[0] / MAX, 0, width * Math.max(section[1], section[0] + 2) / MAX, height, mSectionPaint);
        }
    }
}
