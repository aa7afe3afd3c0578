/*
 * A screen for booking a theory training session, built from a TheroyTrainingReservation passed in
 * the intent. It shows the room name, the address and a week strip seeded from the item's
 * trainday. It also shows subject radio buttons, filtered by the item's type. Schedule slots are
 * fetched from JP3Api using type, room id, selected subject and selected day. Picking another day
 * or subject refetches them. Any slot selection change re-evaluates the submit bar through
 * ReserveHelper.isEnableReserve2. Reserving requires a subject and a slot, asks for confirmation,
 * then submits the slot id and closes the screen on success.
 */
package com.zalvino.student.reservation.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.data.TheroyTrainingReservation;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.reservation.ReserveHelper;
import com.zalvino.student.reservation.adapter.TheroyScheduleAdapter;
import com.zalvino.student.reservation.adapter.WeekAdapter;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.Calendar;
import java.util.Date;

import rx.Subscriber;

/**
 * 理论培训预约
 */

public class TheroyTrainingReservationActivity extends BaseActivity {

    /**
     * The intent extra under this key holds the Serializable reservation read back in onCreate.
     */
    private static final String KEY_RESERVE_DATA = "coachInfo";
    private TheroyTrainingReservation mTrainingReservation;

    private TextView tv_coach_name;
    private TextView tv_subject;
    private RadioGroup rg_subjects;
    private RadioButton rb_subject1;
    private RadioButton rb_subject2;
    private RadioButton rb_subject3;
    private RadioButton rb_subject4;
    private TextView tv_place;
    private WeekAdapter weekAdapter;
    private TheroyScheduleAdapter scheduleAdapter;
    private View trainReserveSubmitView;
    /**
     * Stays -1 until a radio button is checked. It is sent as-is in schedule queries, while
     * onClickReserve rejects any value below 1.
     */
    private int mSelectedSubject = -1;

    public static Intent newIntent(Context context, TheroyTrainingReservation reserveItem) {
        Intent intent = new Intent(context, TheroyTrainingReservationActivity.class);
        intent.putExtra(KEY_RESERVE_DATA, reserveItem);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs, so the views already exist while
        // BaseActivity's onCreate executes.
        setContentView(R.layout.activity_theroy_training_reservation);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        mTrainingReservation = (TheroyTrainingReservation) getIntent().getSerializableExtra(KEY_RESERVE_DATA);

        init();
        // The first load runs right after init. If the intent had no item, weekAdapter stays null,
        // but getCoachScheduleData returns with a toast before reading it.
        getCoachScheduleData();
    }


    private void init() {
        trainReserveSubmitView = findViewById(R.id.train_reserve_submit_lay);
        tv_coach_name = (TextView) findViewById(com.zalvino.xsj.R.id.tv_coach_name);
        RecyclerView rv_week = (RecyclerView) findViewById(R.id.rv_week);
        rv_week.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView rv_schedule = (RecyclerView) findViewById(R.id.rv_schedule);
        rv_schedule.setLayoutManager(new GridLayoutManager(this, 1));

        scheduleAdapter = new TheroyScheduleAdapter();
        rv_schedule.setAdapter(scheduleAdapter);
        findViewById(R.id.btn_reserve).setOnClickListener(v -> {
            onClickReserve();
        });
        scheduleAdapter.setOnItemSelectChangeListener((view, adapter, position, isSelected) -> {
            updateDisplay();
        });
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_subject = (TextView) findViewById(com.zalvino.xsj.R.id.tv_subject);

        rg_subjects = (RadioGroup) findViewById(R.id.rg_subjects);
        rb_subject1 = (RadioButton) findViewById(R.id.rb_subject1);
        rb_subject2 = (RadioButton) findViewById(R.id.rb_subject2);
        rb_subject3 = (RadioButton) findViewById(R.id.rb_subject3);
        rb_subject4 = (RadioButton) findViewById(R.id.rb_subject4);
        // Everything below depends on the passed item; without it, the week strip gets no adapter
        // and the subject views keep their layout defaults.
        if (mTrainingReservation != null) {
            tv_coach_name.setText(mTrainingReservation.getRoom_name());
            Calendar calendar = Calendar.getInstance();
            // trainday is read as epoch millis and becomes the calendar used to build the
            // WeekAdapter.
            calendar.setTime(new Date(mTrainingReservation.getTrainday()));
            weekAdapter = new WeekAdapter(calendar);
            weekAdapter.setOnItemSelectChangeListener((view, adapter, position, isSelected) -> {
                // Only a selection, not a deselection, triggers a reload.
                if (isSelected) {
                    getCoachScheduleData();
                }
            });
            rv_week.setAdapter(weekAdapter);
            // 处理  科目
            if (mTrainingReservation.getSubjectpart() < 1) {
                tv_subject.setVisibility(View.VISIBLE);
                rg_subjects.setVisibility(View.GONE);
                tv_subject.setText("未取得科目信息");
            } else {
            // 可以选择科目
            tv_subject.setVisibility(View.GONE);
            rg_subjects.setVisibility(View.VISIBLE);
            }
            rb_subject1.setVisibility(View.GONE);
            rb_subject2.setVisibility(View.GONE);
            rb_subject3.setVisibility(View.GONE);
            rb_subject4.setVisibility(View.GONE);
            // Type 1 shows subjects 1 and 4, type 2 shows 2 and 3, and type 0 shows all four; any
            // other type leaves every button hidden.
            switch (mTrainingReservation.getType()) {
                case 1://科目1科目四
                    rb_subject1.setVisibility(View.VISIBLE);
                    rb_subject4.setVisibility(View.VISIBLE);
                    break;
                case 2://科目2科目3
                    rb_subject2.setVisibility(View.VISIBLE);
                    rb_subject3.setVisibility(View.VISIBLE);
                    break;
                case 0://全部科目
                    rb_subject1.setVisibility(View.VISIBLE);
                    rb_subject2.setVisibility(View.VISIBLE);
                    rb_subject3.setVisibility(View.VISIBLE);
                    rb_subject4.setVisibility(View.VISIBLE);
                    break;
            }
            // The schedule query includes the subject, so a change updates the submit bar and then
            // refetches the slots.
            rg_subjects.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == rb_subject1.getId()) {
                    mSelectedSubject = Subject.SUBJECT_1.value();
                } else if (checkedId == rb_subject2.getId()) {
                    mSelectedSubject = Subject.SUBJECT_2.value();
                } else if (checkedId == rb_subject3.getId()) {
                    mSelectedSubject = Subject.SUBJECT_3.value();
                } else if (checkedId == rb_subject4.getId()) {
                    mSelectedSubject = Subject.SUBJECT_4.value();
                }

                updateDisplay();
                // 切换科目需要重新查询课程
                getCoachScheduleData();
            });
            // A null or empty address is shown as "--".
            tv_place.setText(TextUtils.isEmpty(mTrainingReservation.getAddress()) ? "--" : mTrainingReservation.getAddress());
        }
    }

    /**
     * Values 1–4 map to their labels; any other value keeps the 科目一 default.
     */
    private String getSubject(int subjectpart) {
        String subject = "科目一";
        switch (subjectpart) {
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

    /**
     * The null check comes first, because getSelectedDay below needs the weekAdapter that is built
     * only when an item exists.
     */
    private void getCoachScheduleData() {
        if (mTrainingReservation == null) {
            ToastUtil.showToast(TheroyTrainingReservationActivity.this, "信息有误，无法查询");
            return;
        }
        // The progress dialog opens in onStart and closes in either onCompleted or onError.
        JP3Api.getTheorySchedulingList(mTrainingReservation.getType(), mTrainingReservation.getRoom_id(), mSelectedSubject, getSelectedDay(), new Subscriber<PageInfo<TheroyTrainingReservation>>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("加载数据中...");
            }

            @Override
            public void onCompleted() {
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                ToastUtil.showToast(TheroyTrainingReservationActivity.this, "" + e.getMessage());
            }

            @Override
            public void onNext(PageInfo<TheroyTrainingReservation> theroyTrainingReservationPageInfo) {
                // Clearing first ensures the previous day's or subject's slots never mix with the
                // new result; a null or empty page leaves the list empty.
                scheduleAdapter.clear();
                if (theroyTrainingReservationPageInfo != null && theroyTrainingReservationPageInfo.dataList != null && theroyTrainingReservationPageInfo.dataList.size() > 0) {
                    scheduleAdapter.addAll(theroyTrainingReservationPageInfo.dataList);
                }
                // Re-checks the slot selection against the new list, so the submit bar matches
                // what is shown.
                updateDisplay();
            }
        });
    }

    /**
     * Expects the week adapter to have a selected day; the query uses that day's calendar time in
     * millis.
     */
    private long getSelectedDay() {
        WeekAdapter.WeekDay selectedItem = weekAdapter.getSelectedItem();
        Calendar calendar = selectedItem.getCalendar();
        return calendar.getTimeInMillis();
    }

    private void updateDisplay() {
        TheroyTrainingReservation item = scheduleAdapter.getSelectedItem();
        // The bar shows only when a slot is selected and ReserveHelper allows reserving it;
        // otherwise it is GONE.
        trainReserveSubmitView.setVisibility(item != null && ReserveHelper.isEnableReserve2(item) ? View.VISIBLE : View.GONE);
    }

    private void onClickReserve() {
        // The checks run in order, subject first and then slot, so only the first missing choice
        // is reported.
        if (mSelectedSubject < 1) {
            ToastUtil.showToast(this, "请选择预约科目");
            return;
        }
        if (scheduleAdapter.getSelectedPosition() == -1) {
            ToastUtil.showToast(this, "请选择预约时间");
            return;
        }
        // The slot is read when the user confirms, not when the dialog opens, and its id is
        // submitted.
        WarnDialog.showSimpleMessage(TheroyTrainingReservationActivity.this, "确认预约？", (dialog, which) -> {
            final TheroyTrainingReservation coachScheduling = scheduleAdapter.getSelectedItem();
            submitReservation(coachScheduling.getId());
        });
    }

    /**
     * On success, the screen shows "预约成功" and finishes. On an API error, it shows the error's msg
     * and stays open.
     */
    private void submitReservation(String id) {
        JP3Api.submitReservationV2(id, new ErrorSubscriber<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            protected void onError(ApiException ex) {
                ToastUtil.showToast(TheroyTrainingReservationActivity.this, "" + ex.msg);
                dismissProgressDialog();
            }

            @Override
            public void onCompleted() {
                dismissProgressDialog();
            }

            @Override
            public void onNext(String responseEmpty) {
                ToastUtil.showToast(TheroyTrainingReservationActivity.this, "预约成功");
                finish();
            }
        });
    }
}
