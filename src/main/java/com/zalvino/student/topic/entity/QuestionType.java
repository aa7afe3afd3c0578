/*
 * Defines the three question kinds, each with a label and a drawable, and builds a styled label
 * for display. getTextSpan turns a constant into text whose characters are drawn as its drawable.
 */
package com.zalvino.student.topic.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.zalvino.student.R;

/** 题目类型 */
public enum QuestionType {
    /** 单选 */
    SINGLE("单选", R.drawable.ic_question_single_selection),
    /** 多选 */
    MULTI("多选", R.drawable.ic_question_multi_selection),
    /** 判断 */
    JUDGE("判断", R.drawable.ic_question_judge);

    /**
     * Label text; getTextSpan keeps it as the characters lying under the image.
     */
    public final String text;
    /**
     * Drawable resource shown in place of the label by getTextSpan.
     */
    public final int drawableRes;

    QuestionType(String text, int drawableRes) {
        this.text = text;
        this.drawableRes = drawableRes;
    }

    public CharSequence getTextSpan(Context context) {
        ImageSpan span = new ImageSpan(context, drawableRes, DynamicDrawableSpan.ALIGN_BASELINE);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The span covers the whole label, so the image replaces all of it and sits on the text
        // baseline; INCLUSIVE_EXCLUSIVE means text inserted at the start joins the span.
        ssb.setSpan(span, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * 在图片上居中绘制文字
     */
    private class TextImageSpan extends ImageSpan {

        private final int TEXT_PADDING = 10;
        private int textColor = Color.WHITE;

        public TextImageSpan(Context context, int resourceId, int textColor) {
            super(context, resourceId);
            this.textColor = textColor;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                         int y, int bottom, Paint paint) {
            int height = getDrawable().getIntrinsicHeight();
            int width = getDrawable().getIntrinsicWidth();

            super.draw(canvas, text, start, end, x, top, y, y + 2, paint);

            paint.setColor(textColor);
            paint.setTextSize(height - TEXT_PADDING);
            int textWidth = Math.round(paint.measureText(text, start, end));
            canvas.drawText(text.subSequence(start, end).toString(), x + (width - textWidth) / 2, y - 5, paint);
        }
    }
}
