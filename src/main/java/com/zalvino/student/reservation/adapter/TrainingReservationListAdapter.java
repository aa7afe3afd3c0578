/*
 * Lists practical training offers from TrainingReservation entities, each row with a circular
 * avatar, the coach name, train types, subjects, organization, place and the earliest bookable
 * date. The item's mode picks the layout: coach mode shows teaching years beside the train-type
 * label, while other modes hide it and round the label fully. Callers fill the list with addAll
 * and empty it with clear. Tapping a row starts TrainingReservationActivity with that item, built
 * through its newIntent.
 */
package com.zalvino.student.reservation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.student.R;
import com.zalvino.student.reservation.entity.TrainingReservation;
import com.zalvino.student.reservation.view.TrainingReservationActivity;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class TrainingReservationListAdapter extends RecyclerView.Adapter<TrainingReservationListAdapter.ViewHolder> {

    private static final int ITEM_RESOURCE = R.layout.list_item_training_reservation;

    /**
     * Only addAll and clear change it, so a refresh needs clear first to avoid duplicates.
     */
    private List<TrainingReservation> mDataList = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_RESOURCE, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void addAll(List<TrainingReservation> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_avatar;//头像
        TextView tv_name;
        TextView tv_teach_permitted;//教练车类型[多类型]
        TextView tv_teach_year;//教龄
        TextView tv_subject;//科目
        TextView tv_school;
        TextView tv_location;//场地位置
        TextView tv_order_date;//最近预约日期

        public ViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(com.zalvino.xsj.R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_teach_permitted = itemView.findViewById(R.id.tv_teach_permitted);
            tv_teach_year = itemView.findViewById(R.id.tv_teach_year);
            tv_subject = itemView.findViewById(com.zalvino.xsj.R.id.tv_subject);
            tv_school = itemView.findViewById(R.id.tv_school);
            tv_location = itemView.findViewById(R.id.tv_location);
            tv_order_date = itemView.findViewById(R.id.tv_order_date);
        }

        public void bind(TrainingReservation trainingReservation) {
            // Loads photoUrl as a circular image through GlideHelper, passing
            // ic_default_user_avatar as its default image.
            GlideHelper.loadCircleImage(iv_avatar.getContext(), trainingReservation.photoUrl, iv_avatar, R.drawable.ic_default_user_avatar);
            tv_name.setText(trainingReservation.coachName);
            tv_teach_permitted.setText(trainingReservation.getTrainTypesString());
            // Both branches set the background and the visibility, so a recycled row never keeps
            // the other mode's look. In coach mode teachYears 5 shows "5年教龄".
            if (trainingReservation.mode == TrainingReservation.AppointType.COACH) {
                // Left-rounded shape, so the label joins the teaching-years label beside it.
                tv_teach_permitted.setBackgroundResource(R.drawable.shape_rounded_left_rectangle_white_4);
                tv_teach_year.setVisibility(View.VISIBLE);
                tv_teach_year.setText(trainingReservation.teachYears + "年教龄");
            } else {
                tv_teach_permitted.setBackgroundResource(R.drawable.shape_rounded_rectangle_white_4);
                tv_teach_year.setVisibility(View.GONE);
            }
            tv_subject.setText(trainingReservation.getSubjectsString());
            tv_school.setText(trainingReservation.orgName);
            tv_location.setText(trainingReservation.placeName);
            // Prefixed with the earliest-bookable-time label; orderDate is formatted by
            // DateTimeUtils.formatDatetimeY2D.
            tv_order_date.setText("最近可预约时间：" + DateTimeUtils.formatDatetimeY2D(trainingReservation.orderDate));

            // Set again on every bind so a recycled row opens the item it now shows.
            itemView.setOnClickListener(v -> {
                itemView.getContext().startActivity(TrainingReservationActivity.newIntent(itemView.getContext(),
                        trainingReservation));
            });
        }
    }
}
