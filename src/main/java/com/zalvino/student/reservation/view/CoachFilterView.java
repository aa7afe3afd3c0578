/*
 * A slide-in filter panel that collects three criteria: a coach name, a subject phase (1–4, or -1
 * for none) picked in a two-column single-select grid, and a reservation day from a spinner. The
 * spinner lists a placeholder followed by today and the next 14 days. Confirm passes the three
 * values to the registered OnBtnClickListener. Reset clears them and reports ("", -1, 0). Both
 * buttons, and a tap on the blank area, then run onBack, which hides the overlay and the soft
 * keyboard and notifies the listener. setOnBtnClickListener must be called before any of these
 * taps, and the host calls onInAnimationEnd once the panel is shown.
 */
package com.zalvino.student.reservation.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.SelectableAdapter;
import com.zalvino.lib.common.adapter.SingleSelectableAdapter;
import com.zalvino.student.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 教练筛选
 */

public class CoachFilterView extends FrameLayout implements View.OnClickListener {
    private View mRootView;
    private View view_blank;

    /**
     * Adapter position i stands for phase i + 1, so "科目一" at position 0 is reported as phase 1.
     */
    private String[] subjects = new String[]{"科目一", "科目二", "科目三", "科目四"};
    private OnBtnClickListener mOnBtnClickListener;
    private RecyclerView rv_subject;
    private SingleSelectableAdapter mSubjectAdapter;
    /**
     * -1 means no subject is selected; otherwise it holds 1–4.
     */
    private int mSelectedPhase = -1;
    /**
     * 0 means no day is chosen, matching the placeholder's value at spinner position 0.
     */
    private long mSelectedOrderTime = 0;
    private EditText tv_coach_name;
    private Spinner sp_order_date;
    /**
     * Parallel to mNext15Days: the label at index i belongs to the millis at index i, and index 0
     * holds the placeholder paired with 0L.
     */
    private List<CharSequence> mNext15DaysText = new ArrayList<>();
    private List<Long> mNext15Days = new ArrayList<>();


    public CoachFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With attachToRoot true, the layout's children are added to this FrameLayout, and the
        // returned root is this view itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_coach_filter_view, this, true);
        initViews();
        initData();
    }

    private void initViews() {
        // Makes the panel itself clickable, so taps on it are consumed here instead of reaching
        // views underneath.
        setOnClickListener(this);

        view_blank = mRootView.findViewById(R.id.view_blank);
        // Starts invisible, is shown by onInAnimationEnd and is hidden again by onBack.
        view_blank.setVisibility(INVISIBLE);
        view_blank.setOnClickListener(this);

        rv_subject = (RecyclerView) mRootView.findViewById(R.id.rv_subject);
        rv_subject.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mSubjectAdapter = new SingleSelectableAdapter<String, SubjectViewHolder>() {
            @Override
            public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new SubjectViewHolder(parent);
            }
        };
        // Selecting position 2 sets phase 3; deselecting the current cell resets the phase to -1.
        mSubjectAdapter.setOnItemSelectChangeListener((view, adapter, position, isSelected) -> {
            if (isSelected) {
                mSelectedPhase = position + 1;
            } else {
                mSelectedPhase = -1;
            }
        });
        mSubjectAdapter.addAll(Arrays.asList(subjects));
        rv_subject.setAdapter(mSubjectAdapter);


        // 教练姓名
        tv_coach_name = (EditText) mRootView.findViewById(com.zalvino.xsj.R.id.tv_coach_name);

        // 预约时间
        sp_order_date = (Spinner) mRootView.findViewById(R.id.sp_order_date);
        // Appends to both lists, so it runs only once, before the adapter wraps mNext15DaysText.
        getNext15Days();
        ArrayAdapter<CharSequence> orderDateAdapter = new ArrayAdapter<>(getContext(), R.layout.layout_order_date, mNext15DaysText);
        sp_order_date.setAdapter(orderDateAdapter);
        sp_order_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the parallel millis list, so the placeholder at position 0
                // yields 0.
                mSelectedOrderTime = mNext15Days.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mRootView.findViewById(R.id.btn_reset).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    private void initData() {

    }

    /**
     * Builds 16 entries: the placeholder, then 15 days starting today. If today is day D, index 1
     * is D at 00:00 and index 15 is D+14 at 00:00.
     */
    private List<CharSequence> getNext15Days() {
        Calendar firstDay = Calendar.getInstance();
        // Zeroing the time fields makes each stored value the start of its day in the default time
        // zone.
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);
        mNext15DaysText.add("请选择时间");
        mNext15Days.add(0L);

        for (int i = 0; i < 15; i++) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            mNext15DaysText.add(df.format(firstDay.getTime()));
            mNext15Days.add(firstDay.getTimeInMillis());
            // Calendar.add carries across month and year ends, so the 15 days stay consecutive.
            firstDay.add(Calendar.DAY_OF_MONTH, 1);
        }

        return mNext15DaysText;
    }

    public void onInAnimationEnd() {
        view_blank.setVisibility(VISIBLE);
    }

    /**
     * The overlay and keyboard are hidden before the listener is told, so the host reacts to an
     * already-closed panel.
     */
    public void onBack() {
        view_blank.setVisibility(INVISIBLE);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0); // 强制隐藏键盘

        mOnBtnClickListener.onBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_blank:
                onBack();
                break;

            // Reset clears all three inputs and still calls onConfirm with the "none" values ("",
            // -1, 0).
            case R.id.btn_reset:
                tv_coach_name.setText("");
                mSubjectAdapter.selectedNone();
                mSelectedPhase = -1;
                sp_order_date.setSelection(0);
                // Set directly, because the spinner's selection callback may not fire
                // synchronously with setSelection.
                mSelectedOrderTime = 0;
                mOnBtnClickListener.onConfirm("", -1, 0);
                onBack();
                break;

            case R.id.btn_confirm:
                // The name is passed as typed, possibly empty and untrimmed.
                String coachName = tv_coach_name.getText().toString();
                mOnBtnClickListener.onConfirm(coachName, mSelectedPhase, mSelectedOrderTime);
                onBack();
                break;
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {
        void onBack();

        /**
         * selectedPhase is 1–4 or -1; orderTime is a start-of-day millis value or 0.
         */
        void onConfirm(String coachName, int selectedPhase, long orderTime);
    }

    class SubjectViewHolder extends SelectableAdapter.SelectableViewHolder<String> {
        private TextView tv_name;

        public SubjectViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_view_subject, parent, false));

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(String data) {
            tv_name.setText(data);
        }

        @Override
        public void setSelected(boolean isSelected) {
            // Setting the TextView's selected state lets its state-dependent resources show the
            // choice.
            tv_name.setSelected(isSelected);
        }
    }
}
