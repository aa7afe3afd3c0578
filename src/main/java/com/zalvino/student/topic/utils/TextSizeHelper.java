/*
 * Keeps a set of TextViews, each with a base size in pixels, and resizes all of them together by
 * one shared offset. Views are registered through add, removed through remove, and
 * updateSizeOffset applies base plus offset to every registered view.
 */
package com.zalvino.student.topic.utils;

import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * only implement in main thread
 */

public class TextSizeHelper {
    private final List<TextView> textViewList;
    /**
     * This list runs parallel to textViewList: index i holds the base size of view i, so add and
     * remove must change both lists together.
     */
    private final List<Float> initSizes;

    public TextSizeHelper() {
        textViewList = new ArrayList<>();
        initSizes = new ArrayList<>();
    }

    public void add(TextView tv, float initSize) {
        textViewList.add(tv);
        initSizes.add(initSize);
    }

    /**
     * getTextSize returns pixels, which matches the COMPLEX_UNIT_PX unit used in updateSizeOffset.
     */
    public void add(TextView tv) {
        float textSize = tv.getTextSize();
        add(tv, textSize);
    }

    public void remove(TextView tv) {
        if (tv != null) {
            int index = textViewList.indexOf(tv);
            if (index != -1) {
                textViewList.remove(index);
                initSizes.remove(index);
            }
        }
    }

    /**
     * The offset is applied to each base size, not added to the current size, so repeated calls do
     * not stack: a 20 px base with offset 4 gives 24 px on every call.
     */
    public void updateSizeOffset(float offset) {
        for (int i = 0; i < textViewList.size(); i++) {
            TextView textView = textViewList.get(i);
            Float textSize = initSizes.get(i);
            if (textSize != null) {
                textSize += offset;
            } else {
                textSize = 14f;
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.postInvalidate();
        }
    }
}
