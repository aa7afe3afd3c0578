/*
 * Setters for TextView that tolerate null or empty text, and builders that wrap text in a
 * SpannableString with one span over its full length. The setters choose between showing the text,
 * showing a default, or hiding the view.
 */
package com.zalvino.lib.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

/**
 * TextView 赋值工具
 */
public class TextViewUtils {

    /**
     * 文本为 null 时显示空串
     */
    public static void setTextOrEmpty(TextView textView, CharSequence text) {
        textView.setText(text == null ? "" : text);
    }

    /**
     * 文本为空时显示默认文本
     */
    public static void setTextOrDefault(TextView textView, CharSequence text, CharSequence defaultText) {
        // TextUtils.isEmpty treats null and length 0 the same; whitespace-only text such as " "
        // counts as non-empty and is shown.
        textView.setText(TextUtils.isEmpty(text) ? defaultText : text);
    }

    /**
     * 文本为空时隐藏（GONE），否则显示
     */
    public static void setTextOrGone(TextView textView, CharSequence text) {
        // When the view is hidden its old text stays in place; it is replaced only by a later call
        // with non-empty text.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 文本为空时隐藏（INVISIBLE，仍占位），否则显示
     */
    public static void setTextOrInVisible(TextView textView, CharSequence text) {
        // As in setTextOrGone, hiding leaves the previous text in the view.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 整段加删除线
     */
    public static CharSequence getStrikethroughCharSequence(CharSequence text) {
        SpannableString ss = new SpannableString(text);
        // The span runs from 0 to length, so every character is struck; for empty text the span
        // has zero length and nothing shows.
        ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 整段设为指定颜色
     */
    public static CharSequence getColorCharSequence(CharSequence text, int color) {
        SpannableString ss = new SpannableString(text);
        // color is an ARGB int, not a resource id: 0xFFFF0000 is opaque red, while a resource id
        // passed here would be read as an arbitrary colour.
        ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
