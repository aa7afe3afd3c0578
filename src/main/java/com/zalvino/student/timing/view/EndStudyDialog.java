/*
 * Shows a modal summary of one study session (subject, time span, minutes) built from a ClassHour,
 * with an end button and an optional cancel button. onCreate inflates the layout, initView wires
 * the buttons and picks the cancel mode, and bindData fills the text. While the dialog is started
 * it listens on the event bus and rebinds from the latest unfinished class hour on each
 * HeartbeatRecord event. When the synchronization preference is false, bindData also fetches the
 * server time and rewrites the record's begin time from it.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.timing.ServerTime;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.TimingEvent;
import com.zalvino.student.prefs.TaskProgressPrefs;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EndStudyDialog extends BaseDialog implements View.OnClickListener {
    private View btn_cancel;
    private TextView tv_text;

    private TextView tv_subject;

    private TextView tv_time_period;

    private TextView tv_class_hour;
    private TextView heat_time_tip;

    private String mContentText;
    private String mOkText;
    private ClassHour mClassHour;

    /**
     * Called with this dialog and which = 0 when the end button is pressed; with no cancel button,
     * closing the dialog is left to this listener.
     */
    private android.content.DialogInterface.OnClickListener mOnClickEndListener;
    /**
     * Decides four things together: cancelability by back key, cancel button visibility, the
     * content text colour, and whether the end button dismisses.
     */
    private boolean mShowCancelButton;

    public EndStudyDialog(Context context, String contentText, String okText, ClassHour classHour, boolean showCancelButton) {
        super(context);
        mContentText = contentText;
        mOkText = okText;
        mClassHour = classHour;
        mShowCancelButton = showCancelButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_end_study);

        // Outside touches never close the dialog; whether the back key does is decided later in
        // initView from mShowCancelButton.
        setCanceledOnTouchOutside(false);

        initView();

        bindData(mClassHour);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registering here and unregistering in onStop keeps heartbeat updates limited to the time
        // the dialog is on screen and keeps the bus from holding a stopped dialog.
        EventManager.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventManager.unregister(this);
    }

    private void initView() {
        TextView btn_end = findViewById(R.id.btn_end);
        btn_end.setOnClickListener(this);

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        tv_text = findViewById(R.id.tv_text);
        // The subject view id comes from a different module's R class than the other views.
        tv_subject = findViewById(com.zalvino.xsj.R.id.tv_subject);
        tv_time_period = findViewById(R.id.tv_time_period);
        tv_class_hour = findViewById(R.id.tv_class_hour);

        TextViewUtils.setTextOrEmpty(tv_text, mContentText);

        // A null or empty mOkText leaves the button with the text from the layout.
        if (!TextUtils.isEmpty(mOkText)) {
            TextViewUtils.setTextOrDefault(btn_end, mOkText, "结束计时");
        }

        // With a cancel button the dialog can be backed out of and the text is gray; without one
        // it cannot be cancelled and the text is red.
        if (mShowCancelButton) {
            setCancelable(true);

            btn_cancel.setVisibility(View.VISIBLE);

            tv_text.setTextColor(getContext().getResources().getColor(R.color.gray_33));
        } else {
            setCancelable(false);

            btn_cancel.setVisibility(View.GONE);

            tv_text.setTextColor(Color.parseColor("#E82220"));
        }
    }

    public void bindData(ClassHour classHour) {
        // When Subject.valueOf yields null, the subject view keeps whatever text it already had.
        Subject subject = Subject.valueOf(classHour.subject);
        if (subject != null) {
            TextViewUtils.setTextOrEmpty(tv_subject, subject.getName());
        }

        // The request is asynchronous, so the local text set below appears first and is replaced
        // when the reply arrives. Example: heartBeatTime 45 puts the begin time 45 × 60 × 1000 =
        // 2,700,000 ms before the server time, so the shown period ends at the server time.
        if (!TaskProgressPrefs.getInstance().getSynchroization()) {
            ServerApi.getServerTime(new ProgressSubscriber<ServerTime>(getContext()) {
                @Override
                public void onNext(ServerTime serverTime) {
                    // Writes into the passed-in record, so the begin time of mClassHour or the
                    // rebound record is changed too.
                    classHour.studyBeginTime = serverTime.time - classHour.heartBeatTime * 60 * 1000;
                    String beginStr = DateTimeUtils.formatDatetimeH2S(classHour.studyBeginTime);
                    String endStr = DateTimeUtils.formatDatetimeH2S(classHour.studyBeginTime + classHour.heartBeatTime * 60 * 1000);
                    TextViewUtils.setTextOrEmpty(tv_time_period, beginStr + " 至 " + endStr);
                }

                // A failed request is ignored and the locally computed period stays on screen.
                @Override
                protected void onError(ApiException ex) {

                }
            });
        }

        String studyEndTimeStr = DateTimeUtils.formatDatetimeH2S(classHour.studyBeginTime);
        // Here heartBeatTime is read as a count of minutes added to the begin time; at zero or
        // below the end shown equals the begin.
        if (classHour.heartBeatTime > 0) {
            studyEndTimeStr = DateTimeUtils.formatDatetimeH2S(classHour.studyBeginTime + classHour.heartBeatTime * 60 * 1000);
        }
        TextViewUtils.setTextOrEmpty(tv_time_period, DateTimeUtils.formatDatetimeH2S(classHour.studyBeginTime) + " 至 " + studyEndTimeStr);

        TextViewUtils.setTextOrEmpty(tv_class_hour, classHour.heartBeatTime + "分钟");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_end:
                if (mOnClickEndListener != null) {
                    mOnClickEndListener.onClick(this, 0);
                }

                // Without a cancel button the dialog stays open after the end click.
                if (mShowCancelButton) {
                    dismiss();
                }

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
