// Stand-in for EaseUI's title bar (Easemob, not on Maven Central), the class the layouts' lay_title_bar / easy_bar
// views are: a back control on the left and a centred title.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Unlike EaseUI's title bar, which reads its title, left image and background from layout
 * attributes, this stub ignores attrs; the title shows only what setTitle gives.
 */
public class EaseTitleBar extends RelativeLayout {
    private final TextView leftLayout;
    private final TextView titleView;

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        leftLayout = new TextView(context);
        leftLayout.setText("返回");
        leftLayout.setTextColor(Color.DKGRAY);
        leftLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.setPadding(padding, 0, padding, 0);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, left);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        title.addRule(CENTER_IN_PARENT);
        addView(titleView, title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }
}
