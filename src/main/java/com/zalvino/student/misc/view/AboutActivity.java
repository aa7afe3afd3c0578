/*
 * Shows the app name and the installed version name under a title bar whose back button and title
 * views come from the com.zalvino.xsj resource package.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;

/**
 * 关于我们: the app name and installed version.
 */
public class AboutActivity extends BaseActivity {

    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(com.zalvino.xsj.R.id.tv_title)).setText("关于我们");
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        // The empty default leaves the label as "版本 " when the lookup throws. A null versionName
        // would print as "null" through string concatenation.
        String versionName = "";
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The running package is always installed.
        }
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + versionName);
    }
}
