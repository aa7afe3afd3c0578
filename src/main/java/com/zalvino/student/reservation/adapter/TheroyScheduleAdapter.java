/*
 * Single-select list of theory class time slots; the SingleSelectableAdapter base holds the items
 * and selection and calls each holder's setData and setSelected. Each row shows the time range,
 * the class name and a line that reports expiry, a full class, or booked count against quota.
 * ReserveHelper.isTimeValid2 and isNumValid2 decide that line, and a row that fails either check
 * is disabled and greyed.
 */
package com.zalvino.student.reservation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.SelectableAdapter;
import com.zalvino.lib.common.adapter.SingleSelectableAdapter;
import com.zalvino.student.R;
import com.zalvino.student.api.data.TheroyTrainingReservation;
import com.zalvino.student.reservation.ReserveHelper;

import java.util.Locale;

public class TheroyScheduleAdapter extends SingleSelectableAdapter<TheroyTrainingReservation, TheroyScheduleAdapter.ScheduleViewHolder> {

    public TheroyScheduleAdapter() {
        super(true);
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder inflates its own row layout from the parent.
        return new ScheduleViewHolder(parent);
    }

    class ScheduleViewHolder extends SelectableAdapter.SelectableViewHolder<TheroyTrainingReservation>{

        /**
         * Parent's context, kept to resolve colour resources.
         */
        Context context;

        TextView tv_time;
        TextView tv_description;
        TextView tv_class_name;
        ImageView iv_selected;

        public ScheduleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_theroy_coach_schedule, parent, false));
            context = parent.getContext();
            tv_time = itemView.findViewById(com.zalvino.xsj.R.id.tv_time);
            tv_description = itemView.findViewById(R.id.tv_description);
            tv_class_name = itemView.findViewById(R.id.tv_class_name);
            iv_selected = itemView.findViewById(R.id.iv_selected);
        }

        @Override
        public void setData(TheroyTrainingReservation data) {
            // If either end of the range is null or empty, "暂无" (none) is shown instead of a half
            // range.
            if (TextUtils.isEmpty(data.getBegintime()) || TextUtils.isEmpty(data.getEndtime())){
                tv_time.setText("暂无");
            }else {
                // A begin of "08:00" and an end of "10:00" give "08:00 - 10:00".
                tv_time.setText(String.format(Locale.CHINA, "%s - %s", data.getBegintime(), data.getEndtime()));
            }
            boolean canQuota = ReserveHelper.isTimeValid2(data);
            boolean numValid = ReserveHelper.isNumValid2(data);

            tv_class_name.setText(data.getName());
            // Expiry is checked before quota, so a slot that is both expired and full shows the
            // expired text.
            if (!canQuota){
                tv_description.setText("已过期，不可预约");
            }else if (!numValid){
                tv_description.setText("名额已满，不可预约");
            } else {
                // With count 3 and quota 10 this reads "已约3人，共10个名额".
                tv_description.setText("已约" + data.getCount() + "人，共" + data.getQuota() + "个名额");
            }

            // Reused as the combined flag: the row is enabled only when the time is valid and
            // places remain.
            canQuota = canQuota && numValid;
            itemView.setEnabled(canQuota);
            // Enabled rows use white text, disabled ones gray_aa.
            tv_time.setTextColor(context.getResources().getColor(canQuota?R.color.white:R.color.gray_aa));
            tv_description.setTextColor(context.getResources().getColor(canQuota?R.color.white:R.color.gray_aa));
            tv_class_name.setTextColor(context.getResources().getColor(!canQuota?R.color.gray_aa:R.color.white));

        }

        @Override
        public void setSelected(boolean selected) {

            // These colours replace those set in setData; whichever of the two methods runs later
            // decides the text colour.
            itemView.setSelected(selected);
            tv_time.setTextColor(context.getResources().getColor(selected?R.color.white:R.color.gray_66));
            tv_description.setTextColor(context.getResources().getColor(selected?R.color.white:R.color.gray_66));
            tv_class_name.setTextColor(context.getResources().getColor(!selected?R.color.gray_66:R.color.white));
            iv_selected.setSelected(selected);
        }
    }
}
