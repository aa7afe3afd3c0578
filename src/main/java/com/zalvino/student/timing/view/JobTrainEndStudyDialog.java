/*
 * Shows an end-of-session summary for a JobTrainDB record, with an end button, an optional cancel
 * button and a detail link. It follows the same set-up order as EndStudyDialog but uses no event
 * bus or server time, and its callbacks are View.OnClickListener receiving the clicked view. The
 * setters return this so they can be chained before show.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.data.jobtrain.JobTrainDB;
import com.zalvino.student.common.base.view.BaseDialog;

public class JobTrainEndStudyDialog extends BaseDialog implements View.OnClickListener {
    private View btn_cancel;
    private TextView tv_text;

    private TextView tv_subject;

    private TextView tv_time_period;

    private TextView tv_class_hour;
    private TextView tv_show_detail;
    private TextView heat_time_tip;

    private String mContentText;
    private String mOkText;
    private JobTrainDB mClassHour;

    /**
     * Receives the end button view; with no cancel button the dialog stays open after it runs.
     */
    private View.OnClickListener mOnClickEndListener;
    private View.OnClickListener mOnDetailListener;

    private boolean mShowCancelButton;

    public JobTrainEndStudyDialog(Context context, String contentText, String okText, JobTrainDB classHour, boolean showCancelButton) {
        super(context);
        mContentText = contentText;
        mOkText = okText;
        mClassHour = classHour;
        mShowCancelButton = showCancelButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_jobtrain_end_study);

        setCanceledOnTouchOutside(false);

        initView();

        bindData(mClassHour);
    }


    private void initView() {
        TextView btn_end = findViewById(R.id.btn_end);
        btn_end.setOnClickListener(this);

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        tv_text = findViewById(R.id.tv_text);
        tv_subject = findViewById(com.zalvino.xsj.R.id.tv_subject);
        tv_time_period = findViewById(R.id.tv_time_period);
        tv_class_hour = findViewById(R.id.tv_class_hour);
        tv_show_detail = findViewById(R.id.tv_show_detail);

        // The detail link only forwards the click; the dialog stays open.
        tv_show_detail.setOnClickListener(v -> {
            if (mOnDetailListener != null) {
                mOnDetailListener.onClick(v);
            }
        });

        TextViewUtils.setTextOrEmpty(tv_text, mContentText);

        if (!TextUtils.isEmpty(mOkText)) {
            TextViewUtils.setTextOrDefault(btn_end, mOkText, "结束计时");
        }

        // With a cancel button the dialog can be backed out of and the text is gray; without one
        // it cannot be cancelled, the text is red, and the end click does not dismiss.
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

    public void bindData(JobTrainDB classHour) {

        // Only subject value 4 shows the 科目四 label; every other value, including 0, shows 科目一.
        TextViewUtils.setTextOrEmpty(tv_subject, classHour.subject == 4 ? "科目四" : "科目一");
        String studyEndTimeStr = DateTimeUtils.formatDatetimeH2S(classHour.start_time);
        // An end_time of zero or below shows the start time as the end.
        if (classHour.end_time > 0) {
            studyEndTimeStr = DateTimeUtils.formatDatetimeH2S(classHour.end_time);
        }

        TextViewUtils.setTextOrEmpty(tv_time_period, DateTimeUtils.formatDatetimeH2S(classHour.start_time) + " 至 " + studyEndTimeStr);

        // Values under 60 show 0; otherwise duration / 60 is shown with the minutes suffix, e.g.
        // 2,700 gives 45.
        TextViewUtils.setTextOrEmpty(tv_class_hour, classHour.duration >= 60 ? (classHour.duration / 60) + "分钟" : "0分钟");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_end:
                if (mOnClickEndListener != null) {
                    mOnClickEndListener.onClick(v);
                }

                if (mShowCancelButton) {
                    dismiss();
                }

                break;
        }
    }


    public JobTrainEndStudyDialog setOnClickEndListener(View.OnClickListener listener) {
        mOnClickEndListener = listener;
        return this;
    }

    public JobTrainEndStudyDialog setOnShowDetailClickListener(View.OnClickListener listener) {
        mOnDetailListener = listener;
        return this;
    }

}
