/*
 * Binds CoachScheduling slots into rows of a single-selection list. Each row shows a "begin - end"
 * time range and a status line chosen from ReserveHelper's time and quota checks. The row is
 * disabled when the slot has expired or is full. setData only renders content and the enabled
 * state, while setSelected mirrors the selection flag onto the row and its child views so their
 * selectors can restyle them.
 */
package com.zalvino.student.reservation.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.SelectableAdapter;
import com.zalvino.lib.common.adapter.SingleSelectableAdapter;
import com.zalvino.student.reservation.ReserveHelper;
import com.zalvino.student.reservation.entity.CoachScheduling;
import com.zalvino.xsj.R;

import java.util.Locale;

public class CoachScheduleAdapter extends SingleSelectableAdapter<CoachScheduling, CoachScheduleAdapter.CoachScheduleViewHolder> {

    public CoachScheduleAdapter() {
        super(true);
    }

    @Override
    public CoachScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CoachScheduleViewHolder(parent);
    }

    class CoachScheduleViewHolder extends SelectableAdapter.SelectableViewHolder<CoachScheduling> {
        TextView tv_time;
        TextView tv_description;
        ImageView iv_selected;

        public CoachScheduleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(com.zalvino.student.R.layout.list_item_coach_schedule, parent, false));
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_description = (TextView) itemView.findViewById(com.zalvino.student.R.id.tv_description);
            iv_selected = (ImageView) itemView.findViewById(com.zalvino.student.R.id.iv_selected);
        }

        @Override
        public void setData(CoachScheduling data) {
            // If either time is missing, the placeholder is shown instead of a half-filled range
            // such as "08:00 - null".
            if (TextUtils.isEmpty(data.beginTime) || TextUtils.isEmpty(data.endTime)) {
                tv_time.setText("暂无");
            } else {
                tv_time.setText(String.format(Locale.CHINA, "%s - %s", data.beginTime, data.endTime));
            }
            // Both checks are computed separately rather than through isEnableReserve, so the
            // message can say which one failed.
            boolean isTimeValid = ReserveHelper.isTimeValid(data);
            boolean isNumValid = ReserveHelper.isNumValid(data);
            // Expiry is checked before the quota, so a slot that is both expired and full is
            // reported as expired.
            if (!isTimeValid) {
                tv_description.setText("已过期，不可预约");
            } else if (!isNumValid) {
                tv_description.setText("名额已满，不可预约");
            } else {
                // enroll and quota are cast to int for display: for example, enroll 3 and quota 8
                // render as "已约3人，共8个名额".
                tv_description.setText("已约" + (int) data.enroll + "人，共" + (int) data.quota + "个名额");
            }
            // This is the same combination as ReserveHelper.isEnableReserve, applied to the row
            // and both texts so they render in their disabled state.
            boolean enable = isTimeValid && isNumValid;
            itemView.setEnabled(enable);
            tv_time.setEnabled(enable);
            tv_description.setEnabled(enable);
        }

        @Override
        public void setSelected(boolean isSelected) {
            // The selected flag goes to every child view as well as the row, because each view's
            // selected-state drawable or colour reads its own flag.
            itemView.setSelected(isSelected);
            tv_time.setSelected(isSelected);
            tv_description.setSelected(isSelected);
            iv_selected.setSelected(isSelected);
        }
    }
}
