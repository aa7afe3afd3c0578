/*
 * Shows a single switch reflecting the stored notification preference and writes every change
 * straight back to UserInfoPrefs. A back button closes the screen.
 */
package com.zalvino.student.mine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

public class NotificationSettingsActivity extends BaseActivity {

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, NotificationSettingsActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.switch_notification) Switch switch_notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound after the layout is set, and initView runs after binding so that
        // switch_notification is non-null.
        setContentView(R.layout.activity_notify_settings);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        boolean isEnableNotification = UserInfoPrefs.getInstance().getIsEnableNotification();
        // Binding has already attached the change listener, so a state change here calls
        // onSwitchCheckedChanged, which just saves back the value just read.
        switch_notification.setChecked(isEnableNotification);
    }

    private void initData() {

    }

    @OnCheckedChanged(R.id.switch_notification)
    void onSwitchCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle is saved immediately; there is no separate save step.
        UserInfoPrefs.getInstance().saveEnableNotification(isChecked);
    }

    @OnClick(com.zalvino.xsj.R.id.btn_back)
    void onClickBack() {
        onBackPressed();
    }

}
