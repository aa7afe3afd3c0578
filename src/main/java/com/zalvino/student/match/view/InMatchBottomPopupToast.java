/*
 * Builds, but does not show, a short Toast whose default view is replaced by an icon-and-text
 * layout and which is anchored at the bottom centre of the screen; the caller must call show() on
 * the result.
 */
package com.zalvino.student.match.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;

/**
 * 比赛页面底部的Toast
 * 展示图标和文字
 * 显示在底部
 */
public class InMatchBottomPopupToast {

    public static Toast create(Context context, int iconResourceId, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        View v = View.inflate(context, R.layout.popup_in_match_bottom, null);
        // The text given to makeText is not shown once the view is replaced, so it is set again on
        // the layout's own TextView below.
        toast.setView(v);

        ImageView iv_icon = (ImageView) toast.getView().findViewById(R.id.iv_icon);
        iv_icon.setImageResource(iconResourceId);

        TextView tv_text = (TextView) toast.getView().findViewById(R.id.tv_text);
        tv_text.setText(text);

        // The vertical offset is 10dp converted to pixels for the device's density.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, AppUtil.dp2px(context, 10.0F));
        return toast;
    }
}
