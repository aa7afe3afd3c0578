/*
 * Shows a booking screen for one coach. The caller packs a TrainingReservation into the launching
 * intent with newIntent, and onCreate reads it back, builds the week strip, the subject choice and
 * the place, then starts the schedule and hour-balance requests. Picking a day reloads that day's
 * coach schedule. Picking a slot or a subject, and each server reply, all lead into updateDisplay,
 * which redraws the balance, time, cost and submit bar from the shared fields. Reserving needs a
 * subject and a slot, asks for confirmation, submits, and closes the screen on success.
 */
package com.zalvino.student.reservation.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.ReserveHelper;
import com.zalvino.student.reservation.adapter.CoachScheduleAdapter;
import com.zalvino.student.reservation.adapter.WeekAdapter;
import com.zalvino.student.reservation.entity.CoachScheduling;
import com.zalvino.student.reservation.entity.PeriodBalance;
import com.zalvino.student.reservation.entity.TrainingReservation;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrainingReservationActivity extends BaseActivity
{
	/**
	 * Extra key written by newIntent and read in onCreate; the two must match or the reservation
	 * arrives as null.
	 */
	private static final String KEY_RESERVE_DATA = "coachInfo";
	
	private TrainingReservation mTrainingReservation;
	private PeriodBalance   mPeriodBalance;
	
	private View trainReserveSubmitView;
	private TextView tv_period_balance;
	private CoachInfoViewHolder coachInfoHolder;
	
	private TextView tv_subject, tv_time, tv_time_title,tv_place, tv_hour, tv_hour_title;
	private RadioGroup rg_subjects;
	private RadioButton rb_subject1,rb_subject2,rb_subject3,rb_subject4;
	/**
	 * Subject value chosen for the booking; -1 means none yet, which hides the submit bar and
	 * makes onClickReserve refuse. It is set directly when only one subject exists, otherwise by
	 * the radio group.
	 */
	private int mSelectedSubject = -1;
	
	private WeekAdapter weekAdapter;
	private CoachScheduleAdapter scheduleAdapter;

	/**
	 * 转向预约页面
	 */
	public static Intent newIntent(Context context, TrainingReservation reserveItem)
	{
		Intent intent = new Intent(context, TrainingReservationActivity.class);
		intent.putExtra(KEY_RESERVE_DATA, reserveItem);
		return intent;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_training_reservation);
		super.onCreate(savedInstanceState);
		StatusBarUtil.setStatusBarColor(this, Color.WHITE);
		// This is null if the intent lacks the extra; init then skips all reservation-based setup
		// and getCoachScheduleData stops at its guard.
		mTrainingReservation = (TrainingReservation) getIntent().getSerializableExtra(KEY_RESERVE_DATA);
		
		init();
		getCoachScheduleData();
		requestPeriodBalance();
	}

	private void init()
	{
		trainReserveSubmitView = findViewById(R.id.train_reserve_submit_lay);
		tv_period_balance = (TextView) findViewById(R.id.tv_period_balance);
		RecyclerView rv_week = (RecyclerView) findViewById(R.id.rv_week);
		rv_week.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		RecyclerView rv_schedule = (RecyclerView) findViewById(R.id.rv_schedule);
		// Schedule slots are laid out two per row.
		rv_schedule.setLayoutManager(new GridLayoutManager(this, 2));
		rv_schedule.setAdapter(scheduleAdapter = new CoachScheduleAdapter());

		// 预约按钮
		findViewById(R.id.btn_reserve).setOnClickListener(v -> onClickReserve());
		
		// 教练信息
		coachInfoHolder = new CoachInfoViewHolder(findViewById(R.id.lay_coach_info));
		
		// Selecting or deselecting a slot redraws the time, the cost and the submit bar.
		scheduleAdapter.setOnItemSelectChangeListener((view, adapter, position, isSelected) -> updateDisplay());

		//时间小时
		tv_time = (TextView) findViewById(com.zalvino.xsj.R.id.tv_time);
		tv_time_title = (TextView) findViewById(R.id.tv_time_title);
		tv_hour = (TextView) findViewById(R.id.tv_hour);
		tv_hour_title = (TextView) findViewById(R.id.tv_hour_title);
		// 地点学校
		tv_place = (TextView) findViewById(R.id.tv_place);
		
		//科目
		tv_subject = (TextView) findViewById(com.zalvino.xsj.R.id.tv_subject);
		rg_subjects = (RadioGroup) findViewById(R.id.rg_subjects);
		rb_subject1 = (RadioButton) findViewById(R.id.rb_subject1);
		rb_subject2 = (RadioButton) findViewById(R.id.rb_subject2);
		rb_subject3 = (RadioButton) findViewById(R.id.rb_subject3);
		rb_subject4 = (RadioButton) findViewById(R.id.rb_subject4);

		if (mTrainingReservation != null)
		{
			coachInfoHolder.setData(mTrainingReservation);
			Calendar weekDay = Calendar.getInstance();
			// orderDate is taken as epoch milliseconds and seeds the week shown in the day strip.
			weekDay.setTime(new Date(mTrainingReservation.orderDate));
			// 日期信息
			weekAdapter = new WeekAdapter(weekDay);
			// Only a selection, not a deselection, triggers a reload, so each day picked fetches
			// its own schedule.
			weekAdapter.setOnItemSelectChangeListener((view, adapter, position, isSelected) -> {
				if (isSelected)
				{
					getCoachScheduleData();
				}
			});
			rv_week.setAdapter(weekAdapter);
			// 科目信息
			if (mTrainingReservation.subjectPart == null)
			{
				// With no subject list a fixed notice replaces the choices, and mSelectedSubject
				// stays -1, so booking is blocked.
				tv_subject.setVisibility(View.VISIBLE);
				rg_subjects.setVisibility(View.GONE);
				tv_subject.setText("未取得科目信息");
			}
			else if (mTrainingReservation.subjectPart.length == 1)
			{
				// A single subject needs no choice, so it is selected at once; for example
				// subjectPart {2} sets mSelectedSubject to 2.
				mSelectedSubject = mTrainingReservation.subjectPart[0];
				tv_subject.setVisibility(View.VISIBLE);
				rg_subjects.setVisibility(View.GONE);
				tv_subject.setText(mTrainingReservation.getSubjectsString());
			}
			else
			{
				tv_subject.setVisibility(View.GONE);
				rg_subjects.setVisibility(View.VISIBLE);
				
				// All four buttons are hidden first and only the listed ones are shown again;
				// values outside 1 to 4 match no case and show nothing. For {1,3} only the first
				// and third buttons appear.
				rb_subject1.setVisibility(View.GONE);
				rb_subject2.setVisibility(View.GONE);
				rb_subject3.setVisibility(View.GONE);
				rb_subject4.setVisibility(View.GONE);

				for (short subjectPart : mTrainingReservation.subjectPart)
				{
					switch (subjectPart)
					{
						case 1:
							rb_subject1.setVisibility(View.VISIBLE);
							break;
						case 2:
							rb_subject2.setVisibility(View.VISIBLE);
							break;
						case 3:
							rb_subject3.setVisibility(View.VISIBLE);
							break;
						case 4:
							rb_subject4.setVisibility(View.VISIBLE);
							break;
					}
				}
				// Maps the checked button to its Subject value, then redraws so the balance for
				// that subject is shown.
				rg_subjects.setOnCheckedChangeListener((group, checkedId) -> {
					if (checkedId == rb_subject1.getId())
					{
						mSelectedSubject = Subject.SUBJECT_1.value();
					}
					else if (checkedId == rb_subject2.getId())
					{
						mSelectedSubject = Subject.SUBJECT_2.value();
					}
					else if (checkedId == rb_subject3.getId())
					{
						mSelectedSubject = Subject.SUBJECT_3.value();
					}
					else if (checkedId == rb_subject4.getId())
					{
						mSelectedSubject = Subject.SUBJECT_4.value();
					}
					updateDisplay();
				});
			}
			// 地点信息
			TextViewUtils.setTextOrEmpty(tv_place, mTrainingReservation.placeName);
		}
	}

	private void getCoachScheduleData()
	{
		// These checks also guard getSelectedDay, because weekAdapter is only created when
		// mTrainingReservation is present.
		if (mTrainingReservation == null 
				|| mTrainingReservation.mode == null
				|| mTrainingReservation.subjectPart == null)
		{
			ToastUtil.showToast(this, "信息有误，无法查询");
			return;
		}
		// Queries the coach's slots for the selected day's timestamp, together with mode, coach,
		// subjects and train type.
		JP3Api.getCoachSchedulingList(getSelectedDay(),
			mTrainingReservation.mode, 
			mTrainingReservation.coachId,
			mTrainingReservation.subjectPart,
			mTrainingReservation.trainType,
			new ErrorSubscriber<List<CoachScheduling>>()
			{
				@Override
				public void onStart()
				{
					super.onStart();
					// The progress dialog is closed on either error or completion.
					showProgressDialog();
				}

				@Override
				protected void onError(ApiException ex)
				{
					ToastUtil.showToast(TrainingReservationActivity.this, "" + ex.msg);
					dismissProgressDialog();
				}

				@Override
				public void onCompleted()
				{
					dismissProgressDialog();
				}

				@Override
				public void onNext(List<CoachScheduling> responseEntity)
				{
					// Old slots are cleared even when the reply is empty, so a day without slots
					// shows an empty grid and updateDisplay falls back to the placeholder.
					scheduleAdapter.clear();
					if (responseEntity != null && responseEntity.size() > 0)
					{
						scheduleAdapter.addAll(responseEntity);
					}
					updateDisplay();
				}
			});
	}

	private void requestPeriodBalance()
	{
		// No progress dialog here; a failure only shows the message and leaves mPeriodBalance
		// unset, so the balance row stays hidden.
		JP3Api.requestPeriodBalance(new ErrorSubscriber<PeriodBalance>()
		{
			@Override
			protected void onError(ApiException e)
			{
				ToastUtil.showToast(TrainingReservationActivity.this, "" + e.msg);
			}

			@Override
			public void onCompleted()
			{
			}

			@Override
			public void onNext(PeriodBalance periodBalance)
			{
				// Balance and schedule arrive independently. Both paths end in updateDisplay, so
				// either order works.
				mPeriodBalance = periodBalance;
				updateDisplay();
			}
		});
	}
	
	private long getSelectedDay()
	{
		// Reads the day currently selected in the week strip and returns its calendar time in
		// epoch milliseconds.
		WeekAdapter.WeekDay selectedItem = weekAdapter.getSelectedItem();
		Calendar calendar = selectedItem.getCalendar();
		return calendar.getTimeInMillis();
	}

	private void updateDisplay()
	{
		// The balance is drawn first so that the card-type check below can hide it again.
		showBalance();
		tv_time.setVisibility(View.VISIBLE);
		tv_time_title.setVisibility(View.VISIBLE);
		int cardType = UserInfoPrefs.getInstance().getJP3StudentConfigInfo().getType();
		// A positive card type hides the balance and time rows.
		if (cardType > 0){
			tv_period_balance.setVisibility(View.GONE);
			tv_time.setVisibility(View.GONE);
			tv_time_title.setVisibility(View.GONE);
		}
		CoachScheduling schedeling = scheduleAdapter.getSelectedItem();
		// With no slot selected, or a slot ReserveHelper rejects, zero placeholders are shown, the
		// submit bar is hidden and the rest is skipped.
		if (schedeling == null || !ReserveHelper.isEnableReserve(schedeling))
		{
			tv_time.setText("00:00 - 00:00");
			tv_hour.setText("0分钟");
			trainReserveSubmitView.setVisibility(View.GONE);
			return;
		}
		// The submit bar appears only once a usable slot and a subject are both chosen.
		if(mSelectedSubject != -1){
			trainReserveSubmitView.setVisibility(View.VISIBLE);
		}
		else {
			trainReserveSubmitView.setVisibility(View.GONE);
		}
		tv_time.setText(String.format(Locale.CHINA, "%s - %s", schedeling.beginTime, schedeling.endTime));
		// costTime is shown in minutes; for example 90 gives 90分钟.
		tv_hour.setText(String.format(Locale.CHINA, "%d分钟", schedeling.costTime));

		if (cardType > 0){
			// Card types 1 to 3 replace the minutes with amounts: type 1 shows dyna_amt as the
			// charge, and types 2 and 3 show batch_per_amt as the normal amount and dyna_amt as
			// the make-up amount. Other positive types keep the minutes text.
			switch (cardType) {
				case 1:
					tv_hour_title.setVisibility(View.GONE);
					tv_hour.setText("扣费金额: " + schedeling.dyna_amt + "元");
					break;
				case 2:
				case 3:
					tv_hour_title.setVisibility(View.GONE);
					tv_hour.setText("正常金额: " + schedeling.batch_per_amt + "元, " + "补训金额:" + schedeling.dyna_amt +"元");
					break;
			}
		}
	}
	
	/**
	 * Returns the remaining minutes for the selected subject, for example p3balance for subject 3.
	 * It returns 0 when no balance has arrived or the subject maps to no Subject, and it also
	 * makes the balance row visible when there is data.
	 */
	public int getBalance()
	{
		int balance = 0;
		Subject subject = Subject.valueOf(mSelectedSubject);
		if (mPeriodBalance != null && subject != null)
		{
			tv_period_balance.setVisibility(View.VISIBLE);
			switch (subject)
			{
				case SUBJECT_1:
					balance = mPeriodBalance.p1balance;
					break;
				case SUBJECT_2:
					balance = mPeriodBalance.p2balance;
					break;
				case SUBJECT_3:
					balance = mPeriodBalance.p3balance;
					break;
				case SUBJECT_4:
					balance = mPeriodBalance.p4balance;
					break;
			}
		}
		return balance;
	}
	
	private void showBalance()
	{
		// Uses the same subject-to-field mapping as getBalance; the row is hidden when either the
		// balance or a valid subject is missing.
		Subject subject = Subject.valueOf(mSelectedSubject);
		if (mPeriodBalance != null && subject != null)
		{
			tv_period_balance.setVisibility(View.VISIBLE);
			int balance = 0;
			switch (subject)
			{
				case SUBJECT_1:
					balance = mPeriodBalance.p1balance;
					break;
				case SUBJECT_2:
					balance = mPeriodBalance.p2balance;
					break;
				case SUBJECT_3:
					balance = mPeriodBalance.p3balance;
					break;
				case SUBJECT_4:
					balance = mPeriodBalance.p4balance;
					break;
			}
			tv_period_balance.setText("您当前学时余额："+ balance+"分钟");
		}
		else{
			tv_period_balance.setVisibility(View.GONE);
		}
	}

	/**
	 * 预约
	 */
	private void onClickReserve()
	{
		// The subject is checked before the slot, so a missing subject is reported first.
		if (mSelectedSubject == -1)
		{
			ToastUtil.showToast(this, "请选择预约科目");
			return;
		}
		int position = scheduleAdapter.getSelectedPosition();
		if (position == -1)
		{
			ToastUtil.showToast(this, "请选择预约时间");
		}
		else
		{
			WarnDialog.showSimpleMessage(this, "确认预约？", (dialog, which) -> {
				// The slot is read again when the user confirms, not when the dialog opens.
				CoachScheduling coachScheduling = scheduleAdapter.getSelectedItem();
				submitReservation(coachScheduling.id, mSelectedSubject);
			});
		}
	}

	/**
	 * Sends the slot id and subject. On success it shows a toast and finishes the activity; on
	 * failure it shows the server message and leaves the screen open.
	 */
	private void submitReservation(long scheduleId, int subject)
	{
		JP3Api.submitReservation(scheduleId, 
			subject, 
			new ErrorSubscriber<Long>()
			{
				@Override
				public void onStart()
				{
					super.onStart();
					showProgressDialog();
				}

				@Override
				protected void onError(ApiException ex)
				{
					ToastUtil.showToast(TrainingReservationActivity.this, "" + ex.msg);
					dismissProgressDialog();
				}

				@Override
				public void onCompleted()
				{
					dismissProgressDialog();
				}

				@Override
				public void onNext(Long id)
				{
					ToastUtil.showToast(TrainingReservationActivity.this, "预约成功");
					finish();
				}
			});
	}
}
