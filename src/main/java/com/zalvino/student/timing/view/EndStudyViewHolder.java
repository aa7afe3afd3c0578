/*
 * Builds a detached view, with no parent, showing the subject, time span and whole minutes of a
 * ClassHour, for a caller to place via getView. It has an event-bus handler that rebinds on
 * HeartbeatRecord, but it never registers itself, so it only updates if a caller registers it.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.event.TimingEvent;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EndStudyViewHolder {
    View mRootView;

    TextView tv_text;

    TextView tv_subject;

    TextView tv_time_period;

    TextView tv_class_hour;

    public EndStudyViewHolder(Context context, String contentText, ClassHour classHour) {
        mRootView = View.inflate(context, R.layout.view_end_study, null);

        tv_text = mRootView.findViewById(R.id.tv_text);
        tv_subject = mRootView.findViewById(com.zalvino.xsj.R.id.tv_subject);
        tv_time_period = mRootView.findViewById(R.id.tv_time_period);
        tv_class_hour = mRootView.findViewById(R.id.tv_class_hour);

        TextViewUtils.setTextOrEmpty(tv_text, contentText);

        bindData(classHour);
    }

    public void bindData(ClassHour classHour) {
        Subject subject = Subject.valueOf(classHour.subject);
        if (subject != null) {
            TextViewUtils.setTextOrEmpty(tv_subject, subject.getName());
        }

        // heartBeatTime is treated as an end timestamp in milliseconds; at zero or below both the
        // end text and end time fall back to the begin time, giving 0 minutes.
        String studyEndTimeStr = DateTimeUtils.formatDatetimeH2S(classHour.studyBeginTime);
        long studyEndTime = classHour.studyBeginTime;
        if (classHour.heartBeatTime > 0) {
            studyEndTimeStr = DateTimeUtils.formatDatetimeH2S(classHour.heartBeatTime);
            studyEndTime = classHour.heartBeatTime;
        }

        TextViewUtils.setTextOrEmpty(tv_time_period, DateTimeUtils.formatDatetimeH2S(classHour.studyBeginTime) + " 至 " + studyEndTimeStr);

        // Each time is cut to whole seconds before subtracting, then divided by 60 with
        // truncation. Example: begin 10,000,500 ms and end 12,701,400 ms give 12701 − 10000 = 2701
        // s, shown as 45 minutes.
        long type_integral = (studyEndTime / 1000 - classHour.studyBeginTime / 1000)/60;
        TextViewUtils.setTextOrEmpty(tv_class_hour, type_integral + "分钟");
    }

    public View getView() {
        return mRootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassHourEvent(TimingEvent event) {
        switch (event.eventType) {
            case HeartbeatRecord:
                bindData(ClassHourUtil.getLatestUnfinishedClassHour());
                break;
        }
    }
}
