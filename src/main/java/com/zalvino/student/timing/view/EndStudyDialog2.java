/*
 * Shows a confirmation dialog with the subject and elapsed duration of the latest unfinished class
 * hour, which it loads itself in onCreate. The ok button calls the end listener and then
 * dismisses; the close button only dismisses. While started it is registered on the event bus and
 * rebinds on each HeartbeatRecord event.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.TimingEvent;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EndStudyDialog2 extends BaseDialog implements View.OnClickListener {
    private TextView tv_subject;

    private TextView tv_time;

    private android.content.DialogInterface.OnClickListener mOnClickEndListener;

    public EndStudyDialog2(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_end_study_2);

        setCanceledOnTouchOutside(false);

        initView();

        // With no unfinished record the dialog shows a toast and closes before bindData runs, so
        // bindData is never given null from here.
        ClassHour classHour = ClassHourUtil.getLatestUnfinishedClassHour();
        if (classHour == null) {
            ToastUtil.showToast(getContext(), "数据异常：找不到开始计时数据！");
            dismiss();

            return;
        }

        bindData(classHour);
    }

    @Override
    protected void onStart() {
        super.onStart();

        EventManager.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventManager.unregister(this);
    }

    private void initView() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        tv_subject = findViewById(com.zalvino.xsj.R.id.tv_subject);
        tv_time = findViewById(com.zalvino.xsj.R.id.tv_time);
    }

    public void bindData(ClassHour classHour) {
        Subject subject = Subject.valueOf(classHour.subject);
        if (subject != null) {
            TextViewUtils.setTextOrEmpty(tv_subject, subject.getName());
        }

        // Unlike EndStudyDialog, heartBeatTime is read here as an end timestamp in milliseconds;
        // at zero or below the duration is 0. Example: begin 1,000,000 and heartBeatTime 3,700,000
        // give 2,700,000 ms, i.e. 45 minutes, passed to formatMs2HHmmss.
        long studyEndTime = classHour.studyBeginTime;
        if (classHour.heartBeatTime > 0) {
            studyEndTime = classHour.heartBeatTime;
        }

        TextViewUtils.setTextOrEmpty(tv_time, DateTimeUtils.formatMs2HHmmss(studyEndTime - classHour.studyBeginTime, true, false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_ok:
                if (mOnClickEndListener != null) {
                    mOnClickEndListener.onClick(this, 0);
                }

                // Closes after the listener runs, whether or not a listener is set.
                dismiss();

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassHourEvent(TimingEvent event) {
        switch (event.eventType) {
            case HeartbeatRecord:
                bindData(ClassHourUtil.getLatestUnfinishedClassHour());
                break;
        }
    }

    public void setOnClickEndListener(android.content.DialogInterface.OnClickListener listener) {
        mOnClickEndListener = listener;
    }
}
