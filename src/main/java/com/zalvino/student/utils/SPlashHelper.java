/*
 * Builds agreement text with two linked passages; each is colored blue, loses its underline and
 * opens a web page in ShopStudyOrderWebActivity when tapped. Both ranges are found with
 * lastIndexOf on marker strings, so text must contain every marker, with each start before its
 * end, or setSpan throws.
 */
package com.zalvino.student.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.zalvino.student.app.App;
import com.zalvino.student.task.view.ShopStudyOrderWebActivity;

public class SPlashHelper {

    /**
     * 获取对协议要点字体颜色处理和添加点击事件
     */
    public static SpannableStringBuilder getSpan(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
        // The first range runs from the last occurrence of its opening marker through the closing
        // bracket of the last "》和"; the + 1 takes in 》 but not 和.
        builder.setSpan(blueSpan, text.lastIndexOf("《象司"), text.lastIndexOf("》和") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second range ends just before "了解详细", so that phrase stays uncolored and cannot be
        // clicked.
        builder.setSpan(new ForegroundColorSpan(Color.BLUE), text.lastIndexOf("《用户"), text.lastIndexOf("了解详细"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //点击打开隐私政策页
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ShopStudyOrderWebActivity.Companion.start(App.getInstance(), "http://app.example/policy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);  //默认会带有下划线，取消掉！
            }
        }, text.lastIndexOf("《象司"), text.lastIndexOf("》和") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //点击打开用户协议页
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ShopStudyOrderWebActivity.Companion.start(App.getInstance(), "http://app.example/protocol.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);  //默认会带有下划线，取消掉！
            }
        }, text.lastIndexOf("《用户"), text.lastIndexOf("了解详细"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
