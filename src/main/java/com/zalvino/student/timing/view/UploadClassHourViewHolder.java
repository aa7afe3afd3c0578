/*
 * Inflates a standalone notice view saying that a study-hour record failed to upload and pointing
 * to the study-hour statistics page for a manual upload. Subjects 1 and 4 get wording that names
 * the subject, and any other value gets a generic wording. getView() returns the inflated root for
 * a caller to host.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;

public class UploadClassHourViewHolder {

    View mRootView;
    TextView tv_notice;

    public UploadClassHourViewHolder(Context context, int subject) {
        mRootView = View.inflate(context, R.layout.view_upload_class_hour, null);
        tv_notice = (TextView) mRootView.findViewById(R.id.tv_notice);
        String notice = "请点击下方按钮前往学时统计页进行手动上传。";
        // The same trailing instruction is appended in every case; only the opening clause
        // changes.
        switch (subject) {
            case 1:
                tv_notice.setText("科目一有一条学时尚未上传成功，" + notice);
                break;
            case 4:
                tv_notice.setText("科目四有一条学时尚未上传成功，" + notice);
                break;
            default:
                tv_notice.setText("你有学时尚未上传成功，" + notice);
                break;
        }
    }

    public View getView() {
        return mRootView;
    }
}
