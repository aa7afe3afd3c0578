/*
 * Lists theory training options that can be reserved, each row showing the room name, a subject
 * group and class mode derived from the item's type, the address and the earliest bookable date.
 * Callers append items with addAll and empty the list with clear. Tapping a row starts
 * TheroyTrainingReservationActivity with that row's item, built through its newIntent.
 */
package com.zalvino.student.reservation.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.data.TheroyTrainingReservation;
import com.zalvino.student.reservation.view.TheroyTrainingReservationActivity;

import java.util.ArrayList;
import java.util.List;

public class TheroyTrainingReservationListAdapter extends RecyclerView.Adapter<TheroyTrainingReservationListAdapter.ViewHolder> {

    private static final int ITEM_RESOURCE = R.layout.list_item_theroy_training_reservation;

    /**
     * Only addAll and clear change it, so a refresh needs clear first to avoid duplicates.
     */
    private List<TheroyTrainingReservation> mDataList = new ArrayList<>();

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

    public void addAll(List<TheroyTrainingReservation> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_subject;//科目
        TextView tv_school;
        TextView tv_location;//场地位置
        TextView tv_order_date;//最近预约日期

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_subject = itemView.findViewById(com.zalvino.xsj.R.id.tv_subject);
            tv_school = itemView.findViewById(R.id.tv_school);
            tv_location = itemView.findViewById(R.id.tv_location);
            tv_order_date = itemView.findViewById(R.id.tv_order_date);
        }

        public void bind(TheroyTrainingReservation trainingReservation){
            tv_subject.setText(getSubject(trainingReservation.getSubjectpart()));
            // The label shown depends on type: 0 gives "全部" (all), 1 subjects one and four, any
            // other value subjects two and three.
            tv_subject.setText(trainingReservation.getType()==0?"全部":(trainingReservation.getType()==1?"科目一/科目四":"科目二/科目三"));
            // The school view shows the class mode: type 0 gives "--", 1 the centralized-classroom
            // label, any other value the simulated-training label.
            tv_school.setText(trainingReservation.getType()==0?"--":(trainingReservation.getType()==1?"集中课堂":"模拟培训"));
            tv_name.setText(trainingReservation.getRoom_name());
            // A null or empty address shows "--".
            tv_location.setText(!TextUtils.isEmpty(trainingReservation.getAddress())?trainingReservation.getAddress():"--");
            // Prefixed with the earliest-bookable-time label; the date text comes from
            // DateTimeUtils.formatDatetimeY2D.
            tv_order_date.setText("最近可预约时间：" + DateTimeUtils.formatDatetimeY2D(trainingReservation.getTrainday()));

            // Set again on every bind so a recycled row opens the item it now shows; the lambda
            // holds the bound object.
            itemView.setOnClickListener(v -> {
                itemView.getContext().startActivity(TheroyTrainingReservationActivity.newIntent(itemView.getContext(),
                        trainingReservation));
            });
        }

        /**
         * Codes 1 to 4 map to the four subject labels; any other value falls back to subject one.
         */
        private String getSubject(int subjectpar) {
            String subject = "科目一";
            switch (subjectpar) {
                case 1:
                    subject = "科目一";
                    break;
                case 2:
                    subject = "科目二";
                    break;
                case 3:
                    subject = "科目三";
                    break;
                case 4:
                    subject = "科目四";
                    break;
            }
            return subject;
        }
    }
}
