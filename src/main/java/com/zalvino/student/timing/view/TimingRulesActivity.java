/*
 * Displays the study-hour rules page. intentTo() starts it, and onCreate sets a white status bar
 * and fills in the rules text. That text is an HTML string resource with the user's valid training
 * minutes filled in, and the back button is the only click handled.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

/**
 * 学时规则页面
 */
public class TimingRulesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts the activity with a plain Intent from whatever Context is passed, and carries no
     * extras.
     */
    public static void intentTo(Context cxt) {
        Intent i = new Intent(cxt, TimingRulesActivity.class);
        cxt.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_rules);
        StatusBarUtil.setStatusBarColor(this, 0xFFFFFFFF);
        initView();
    }

    private void initView() {
        // The back button id comes from the com.zalvino.xsj R class, not this module's R.
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        TextView tv_rules = (TextView) findViewById(R.id.tv_rules);
        // String.replace swaps every literal "%d" before the HTML is parsed, so a value of 45
        // turns each "%d" into "45". No format arguments are involved.
        tv_rules.setText(Html.fromHtml(getResources().getString(R.string.yxc_timing_rules).replace("%d", UserInfoPrefs.getInstance().getValidTrainMin() + "")));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.zalvino.xsj.R.id.btn_back) {
            // Leaving goes through the normal back handling rather than calling finish directly.
            onBackPressed();
        }
    }
}
