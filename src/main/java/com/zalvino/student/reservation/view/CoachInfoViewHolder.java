/*
 * Binds one TrainingReservation to a coach card. The card shows the name, license types, teaching
 * years, school, mobile number and a circular photo. The constructor looks up the views once, and
 * setData can then be called repeatedly. It sets both the visible and the hidden state of the
 * years badge, so a reused card never keeps stale visibility. Tapping the phone icon dials
 * whatever number the mobile field currently shows.
 */
package com.zalvino.student.reservation.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.IntentUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.reservation.entity.TrainingReservation;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.xsj.R;

/**
 * 教练、预约教练 信息
 */

public class CoachInfoViewHolder {
    protected View itemView;

    TextView tv_name;
    TextView tv_license_type;
    TextView tv_year;
    TextView tv_school;
    TextView tv_mobile;
    ImageView iv_photo;
    ImageView iv_mobile;

    public CoachInfoViewHolder(View itemView) {
        this.itemView = itemView;

        // This id resolves through the imported com.zalvino.xsj.R. The other ids name
        // com.zalvino.student.R explicitly.
        tv_name = (TextView) itemView.findViewById(R.id.tv_coach_name);
        tv_license_type = (TextView) itemView.findViewById(com.zalvino.student.R.id.tv_license_type);
        tv_year = (TextView) itemView.findViewById(com.zalvino.student.R.id.tv_year);
        tv_school = (TextView) itemView.findViewById(com.zalvino.student.R.id.tv_school);
        tv_mobile = (TextView) itemView.findViewById(com.zalvino.student.R.id.tv_mobile);
        iv_photo = (ImageView) itemView.findViewById(com.zalvino.student.R.id.iv_coach_pho);

        iv_mobile = (ImageView) itemView.findViewById(com.zalvino.student.R.id.iv_mobile);
        // The number is read from the displayed text at tap time, so it is the one last bound by
        // setData; empty text does nothing.
        iv_mobile.setOnClickListener(v -> {
            String mobile = tv_mobile.getText().toString();
            if (!TextUtils.isEmpty(mobile)) {
                Intent intent = IntentUtil.actionDial(mobile);
                v.getContext().startActivity(intent);
            }
        });
    }

    public void setData(TrainingReservation item) {
        TextViewUtils.setTextOrEmpty(tv_name, item.coachName);
        TextViewUtils.setTextOrEmpty(tv_license_type, item.getTrainTypesString());
        // In COACH mode, the years badge is shown and the license label gets a left-rounded
        // background. In other modes, the badge is GONE and the label is fully rounded.
        if (item.mode == TrainingReservation.AppointType.COACH) {
            tv_license_type.setBackgroundResource(com.zalvino.student.R.drawable.shape_rounded_left_rectangle_white_4);
            tv_year.setVisibility(View.VISIBLE);
            // For example, teachYears 5 is shown as "5年教龄".
            TextViewUtils.setTextOrEmpty(tv_year, item.teachYears + "年教龄");
        } else {
            tv_license_type.setBackgroundResource(com.zalvino.student.R.drawable.shape_rounded_rectangle_white_4);
            tv_year.setVisibility(View.GONE);
        }
        TextViewUtils.setTextOrEmpty(tv_school, item.orgName);
        TextViewUtils.setTextOrEmpty(tv_mobile, item.mobile);
        // The default avatar resource is passed along with the photo URL.
        GlideHelper.loadCircleImage(iv_photo.getContext(), item.photoUrl, iv_photo, com.zalvino.student.R.drawable.ic_default_user_avatar);
    }
}
