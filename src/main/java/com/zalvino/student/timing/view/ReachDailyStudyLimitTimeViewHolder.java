/*
 * Builds a detached notice view telling the student today's study time has reached the daily limit
 * and that confirming ends the session. When ClassHourUtil.sTrainValidTimeDay is set, its
 * balance_theory minutes are inserted as coloured HTML; the text is fixed at construction and
 * getView hands the root to the caller.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.api.data.timing.TrainValidTimeDay;
import com.zalvino.student.timing.utils.ClassHourUtil;

public class ReachDailyStudyLimitTimeViewHolder {
    View mRootView;
    TextView tv_notice;

    public ReachDailyStudyLimitTimeViewHolder(Context context) {
        mRootView = View.inflate(context, R.layout.view_reach_daily_study_limit_time, null);

        tv_notice = mRootView.findViewById(R.id.tv_notice);

        String sRemainingTime = "";

        TrainValidTimeDay day = ClassHourUtil.sTrainValidTimeDay;
        // With no day data the coloured figure is left out and the sentence reads without it.
        if (day != null) {
            sRemainingTime = "<font color=\"#05997b\">(" + day.balance_theory + "分钟)</font>";
        }

        tv_notice.setText(Html.fromHtml("你今日学时已记满交通部规定学时上限" + sRemainingTime + "，点击确定结束本次计时"));
    }

    public View getView() {
        return mRootView;
    }
}
