/*
 * Single-select strip of 15 consecutive days starting from the day of the given Calendar. The
 * constructor builds every WeekDay at once, each holding its own Calendar set to midnight. A row
 * shows a one-character weekday and the two-digit day of month. The SingleSelectableAdapter base
 * keeps the selection and calls setSelected, which toggles the selected state of the row and its
 * texts.
 */
package com.zalvino.student.reservation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.SelectableAdapter;
import com.zalvino.lib.common.adapter.SingleSelectableAdapter;
import com.zalvino.student.R;

import java.util.Calendar;
import java.util.Locale;

public class WeekAdapter extends SingleSelectableAdapter<WeekAdapter.WeekDay, WeekAdapter.WeekViewHolder> {

    /**
     * Indexed by DAY_OF_WEEK minus 1: Calendar.SUNDAY (1) gives "日" and SATURDAY (7) gives "六".
     */
    private static final String weekStr[] = new String[]{"日", "一", "二", "三", "四", "五", "六"};

    private Calendar startCal;

    public WeekAdapter(Calendar now) {
        super(false);
        // Stored as passed; initWeek works on a clone, so the caller's Calendar is not changed.
        startCal = now;
        initWeek();
    }

    private void initWeek() {

        Calendar calendar = (Calendar) startCal.clone();

        // Zeroes the time so every generated day sits at midnight of its date.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Today plus the next 14 days; Calendar.add carries over month and year ends.
        for (int i = 0; i < 15; i++) {
            // A clone is stored because the loop then moves calendar forward; without it all 15
            // entries would share one instance and show the last day.
            this.add(WeekDay.copyCalendar(calendar));
            calendar.add(Calendar.DATE, 1);
        }
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeekViewHolder(parent);
    }

    class WeekViewHolder extends SelectableAdapter.SelectableViewHolder<WeekDay> {

        View lay_item;
        TextView tv_week;
        TextView tv_day;

        public WeekViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_reservation_date, parent, false));
            lay_item = itemView.findViewById(R.id.lay_item);
            tv_week = itemView.findViewById(R.id.tv_week);
            tv_day = itemView.findViewById(R.id.tv_day);
        }

        @Override
        public void setData(WeekDay data) {
            tv_week.setText(weekStr[data.getDayOfWeek()-1]);
            // "%02d" pads single digits, so day 5 shows "05".
            tv_day.setText(String.format(Locale.CHINA, "%02d", data.getDayOfMonth()));
        }

        @Override
        public void setSelected(boolean selected) {
            lay_item.setSelected(selected);
            tv_week.setSelected(selected);
            tv_day.setSelected(selected);
        }


    }


    public static class WeekDay {

        /**
         * Uses the current time without zeroing the hour fields.
         */
        public WeekDay() {
            this(Calendar.getInstance());
        }

        public WeekDay(Calendar calendar) {
            this.calendar = calendar;
        }

        /**
         * Clones before wrapping, so later changes to the argument don't affect the WeekDay.
         */
        public static WeekDay copyCalendar(Calendar calendar) {
            return new WeekDay((Calendar) calendar.clone());
        }

        private Calendar calendar;

        public Calendar getCalendar() {
            return calendar;
        }

        public int getDayOfWeek() {
            return calendar.get(Calendar.DAY_OF_WEEK);
        }

        public int getDayOfMonth() {
            return calendar.get(Calendar.DATE);
        }
    }
}
