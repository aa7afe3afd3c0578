/*
 * Inflates the study-complete layout with no parent, sets its fixed message, and returns the root
 * view through getView for a caller to place.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;

/**
 * 学习完成提示（StudyDialogHelper.showStudyCompleteDialog 的内容）
 */
public class StudyCompleteViewHolder {

    View mRootView;
    TextView tv_notice;

    public StudyCompleteViewHolder(Context context) {
        // With a null parent, the root's layout_ attributes are not applied until the caller adds
        // the view to a container.
        mRootView = View.inflate(context, R.layout.view_study_complete, null);
        tv_notice = mRootView.findViewById(R.id.tv_notice);
        tv_notice.setText("恭喜你，本次学习已完成，学时已记录。");
    }

    public View getView() {
        return mRootView;
    }
}
