/*
 * Shows the student's four-subject study-hour totals from the server and a list of locally stored
 * unfinished class hours, each with a button that reopens face recognition. onCreate registers for
 * events, builds the views and schedules an upload of finished class hours one second later; each
 * onResume fetches study info, and both its success and error paths end by rebuilding the local
 * unfinished list. Upload results come back as UploadClassHourEvent on the main thread, which
 * drives the optional upload dialog to 100% and refetches totals. The dialog field is shared by
 * the event handler, its dismiss listener and ProgressForwardHandler, all under a lock on the
 * class object.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.study.StudyInfo;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.UploadClassHourEvent;
import com.zalvino.student.misc.view.JourneyActivityV2;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.timing.utils.StudyDialogHelper;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.StatusBarUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for every view registered in initView, dispatching by view id in
 * onClick.
 */
public class NewClassHourListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fields ending in 1 to 4 belong to the four subjects; mileage views exist only for subjects 2
     * and 3.
     */
    private TextView tv_time_service_hours_1, tv_time_service_hours_2, tv_time_service_hours_3, tv_time_service_hours_4,
            tv_total_hours_1, tv_total_hours_2, tv_total_hours_3, tv_total_hours_4,
            tv_examine_hours_1, tv_examine_hours_2, tv_examine_hours_3, tv_examine_hours_4,
            tv_un_examine_hours_1, tv_un_examine_hours_2, tv_un_examine_hours_3, tv_un_examine_hours_4,
            tv_time_service_mileage_2, tv_time_service_mileage_3,tv_tag,tv_tag2,tv_tag3,tv_tag4;
    /**
     * These bars use secondary progress, scaled by 100 so fractional hours can be shown.
     */
    private ProgressBar pb_subject_1, pb_subject_2, pb_subject_3, pb_subject_4;
    private RecyclerView rv_class_hour_unfinished_info;
    private LinearLayout ll_examine_1,ll_examine_2,ll_examine_3,ll_examine_4,ll_subject_4;
    private ViewGroup container;

    /**
     * The only message code ProgressForwardHandler reacts to; success handling removes pending
     * ones to stop the simulated progress.
     */
    private static final int MSG_ON_PROGRESS_FORWARD = 1;
    /**
     * The adapter reads mUnfinishedclassHours directly, so the list must be changed before
     * notifyDataSetChanged is called.
     */
    private InfoListAdapter mAdapter = new InfoListAdapter();
    /**
     * Supplies the random step size and delay for the simulated upload progress.
     */
    private Random mRandom = new Random();
    private ProgressForwardHandler mProgressForwardHandler;
    /**
     * Read and written only inside synchronized blocks on NewClassHourListActivity.class, because
     * the event handler, the dismiss listener and the handler's ticks all touch it.
     */
    private UploadingDialog mUploadingDialog;
    /**
     * Backing list for the adapter; updateUIWithLocalData rebuilds it in place.
     */
    private List<ClassHour> mUnfinishedclassHours = new ArrayList<>();
    /**
     * Static flag set true in onCreate and false in onDestroy; it is one flag for all instances,
     * not a count.
     */
    public static boolean sIsShowing;
    /**
     * Mirrors the server's issupervisiontime flag and is passed on to JourneyActivityV2 from
     * onClick.
     */
    private boolean isShowSupervisionTime = false;
    private AdvertisementUtils advertisementUtils;

    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, NewClassHourListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_class_hour_list_new);

        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        // Registration comes before the upload scheduled below, so its result events can reach
        // UploadClassHourEvent.
        EventManager.register(this);

        sIsShowing = true;
        // Created before initView and the delayed upload because both post through it; onDestroy
        // empties its queue.
        mProgressForwardHandler = new ProgressForwardHandler(this);

        // initView ends with updateTimingUI, so the list's visibility matches the timing state
        // from the first frame.
        initView();

        // 延迟一秒，让界面先更新数据，后上传
        mProgressForwardHandler.postDelayed(
                () -> ClassHourUtil.uploadAllFinishededClassHours(this),
                1000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, for example after face recognition, so totals and
        // the unfinished list are refreshed each time.
        getStudyInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventManager.unregister(this);

        sIsShowing = false;

        // A null token removes every pending runnable and message, so the delayed upload, progress
        // ticks and dialog dismissal do not run after destruction; the handler holds a strong
        // reference to this activity.
        mProgressForwardHandler.removeCallbacksAndMessages(null);

        if (this.advertisementUtils != null) {
            this.advertisementUtils.onDestroy();
        }
    }

    private void initView() {
        // Most ids come from com.zalvino.xsj.R while container uses the app's own R; the ids in
        // onClick must come from the same class as these.
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        findViewById(com.zalvino.xsj.R.id.btn_journey).setOnClickListener(this);
        findViewById(com.zalvino.xsj.R.id.ll_subject_1).setOnClickListener(this);
        findViewById(com.zalvino.xsj.R.id.ll_subject_2).setOnClickListener(this);
        findViewById(com.zalvino.xsj.R.id.ll_subject_3).setOnClickListener(this);
        findViewById(com.zalvino.xsj.R.id.ll_subject_4).setOnClickListener(this);
        findViewById(com.zalvino.xsj.R.id.iv_how).setOnClickListener(this);

        // Kept so handleStudyInfo can hide it and onClick can read its visibility.
        ll_subject_4 = (LinearLayout) findViewById(com.zalvino.xsj.R.id.ll_subject_4);

        tv_time_service_hours_1 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_time_service_hours_1);
        tv_time_service_hours_2 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_time_service_hours_2);
        tv_time_service_hours_3 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_time_service_hours_3);
        tv_time_service_hours_4 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_time_service_hours_4);
        tv_total_hours_1 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_total_hours_1);
        tv_total_hours_2 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_total_hours_2);
        tv_total_hours_3 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_total_hours_3);
        tv_total_hours_4 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_total_hours_4);

        tv_tag = (TextView) findViewById(com.zalvino.xsj.R.id.tv_tag);
        tv_tag2 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_tag2);
        tv_tag3 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_tag3);
        tv_tag4 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_tag4);

        tv_examine_hours_1 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_examine_hours_1);
        tv_examine_hours_2 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_examine_hours_2);
        tv_examine_hours_3 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_examine_hours_3);
        tv_examine_hours_4 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_examine_hours_4);
        tv_un_examine_hours_1 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_un_examine_hours_1);
        tv_un_examine_hours_2 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_un_examine_hours_2);
        tv_un_examine_hours_3 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_un_examine_hours_3);
        tv_un_examine_hours_4 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_un_examine_hours_4);

        pb_subject_1 = (ProgressBar) findViewById(com.zalvino.xsj.R.id.pb_subject_1);
        pb_subject_2 = (ProgressBar) findViewById(com.zalvino.xsj.R.id.pb_subject_2);
        pb_subject_3 = (ProgressBar) findViewById(com.zalvino.xsj.R.id.pb_subject_3);
        pb_subject_4 = (ProgressBar) findViewById(com.zalvino.xsj.R.id.pb_subject_4);

        ll_examine_1 = (LinearLayout) findViewById(com.zalvino.xsj.R.id.ll_examine_1);
        ll_examine_2 = (LinearLayout) findViewById(com.zalvino.xsj.R.id.ll_examine_2);
        ll_examine_3 = (LinearLayout) findViewById(com.zalvino.xsj.R.id.ll_examine_3);
        ll_examine_4 = (LinearLayout) findViewById(com.zalvino.xsj.R.id.ll_examine_4);
        tv_time_service_mileage_2 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_time_service_mileage_2);
        tv_time_service_mileage_3 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_time_service_mileage_3);

        rv_class_hour_unfinished_info = (RecyclerView) findViewById(com.zalvino.xsj.R.id.rv_class_hour_unfinished_info);
        rv_class_hour_unfinished_info.setAdapter(mAdapter);
        container = (ViewGroup) findViewById(R.id.container);

        // Must run after the RecyclerView is looked up, since updateTimingUI changes its
        // visibility.
        updateTimingUI();
    }

    @Override
    protected void updateTimingUI() {
        super.updateTimingUI();

        if (ClassHourUtil.isHeartbeatLooping()) {
            rv_class_hour_unfinished_info.setVisibility(View.GONE);
            lay_timing.setVisibility(View.GONE);
        } else {
            rv_class_hour_unfinished_info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用本地数据更新未完成课时列表，计时中时排除最近一次课时
     */
    private void updateUIWithLocalData() {
        // Each call starts from an empty list and reloads every unfinished class hour from local
        // storage.
        mUnfinishedclassHours.clear();
        mUnfinishedclassHours.addAll(ClassHourUtil.getAllUnfinishedClassHours());

        // The entry with the greatest studyBeginTime is treated as the lesson in progress; with
        // begin times 100, 300, 200 the 300 entry is removed, on a tie the first one found stays
        // chosen because the comparison is strict, and on an empty list latest stays null so
        // remove changes nothing.
        if (ClassHourUtil.isHeartbeatLooping()) {
            // 最近那次是正在学习的课时，从列表中移除
            ClassHour latest = null;
            for (ClassHour classHour : mUnfinishedclassHours) {
                if (latest == null) {
                    latest = classHour;
                } else {
                    if (classHour.studyBeginTime > latest.studyBeginTime) {
                        latest = classHour;
                    }
                }
            }

            mUnfinishedclassHours.remove(latest);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 计算分钟数
     */
    private int calculateClassTimeMinutes(ClassHour classHour) {
        if (classHour.heartBeatTime > 1000L) {
            long studyEndTime = classHour.studyBeginTime;
            if (classHour.heartBeatTime > 0) {
                studyEndTime = classHour.heartBeatTime;
            }

            // Integer division truncates, so 119 seconds of study count as 1 minute.
            return (int) ((studyEndTime - classHour.studyBeginTime) / 1000L / 60L);
        } else {
            return (int) classHour.heartBeatTime;
        }
    }

    private void getStudyInfo() {
        // Both onError and onNext end with updateUIWithLocalData, so the local list refreshes even
        // when the request fails; onCompleted does nothing.
        ServerApi.getStudyInfo(new ErrorSubscriber<StudyInfo>() {
            @Override
            protected void onError(ApiException ex) {
                ToastUtil.showToast(NewClassHourListActivity.this, ex.msg);

                updateUIWithLocalData();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(StudyInfo studyInfo) {
                handleStudyInfo(studyInfo);

                updateUIWithLocalData();
            }
        });
    }

    /**
     * A null result returns at once and leaves the previous texts in place.
     */
    private void handleStudyInfo(StudyInfo mInfo) {
        if (mInfo == null) {
            return;
        }

        Log.e("mInfo", "StudyInfo: " + mInfo.toString());
        // The pattern drops trailing zeros and keeps at most two decimals, so 2.5 prints as "2.5"
        // and 3.0 as "3".
        DecimalFormat df = new DecimalFormat("0.##");

        tv_time_service_hours_1.setText(mInfo.part1_data_min + "分钟  (" +
                df.format(mInfo.part1_data) + "学时)");
        tv_total_hours_1.setText("共" + mInfo.part1_limit + "学时");
        // Max and progress are both scaled by 100: limit 16 and data 3.456 give max 1600 and
        // secondary progress 345, about 21.6%; primary progress is never set.
        pb_subject_1.setMax(mInfo.part1_limit * 100);
        pb_subject_1.setSecondaryProgress((int) (mInfo.part1_data * 100));
        tv_examine_hours_1.setText(mInfo.part1_verifytime_min + "分钟  (" +
                df.format(mInfo.part1_verifytime) + "学时)");
        tv_un_examine_hours_1.setText(mInfo.part1_pendingtime_min + "分钟  (" +
                df.format(mInfo.part1_pendingtime) + "学时)");

        tv_time_service_hours_2.setText(mInfo.part2_data_min + "分钟  (" +
                df.format(mInfo.part2_data) + "学时)");
        tv_total_hours_2.setText("共" + mInfo.part2_limit + "学时");
        pb_subject_2.setMax(mInfo.part2_limit * 100);
        pb_subject_2.setSecondaryProgress((int) (mInfo.part2_data * 100));
        tv_examine_hours_2.setText(mInfo.part2_verifytime_min + "分钟  (" +
                df.format(mInfo.part2_verifytime) + "学时)");
        tv_un_examine_hours_2.setText(mInfo.part2_pendingtime_min + "分钟  (" +
                df.format(mInfo.part2_pendingtime) + "学时)");
        tv_time_service_mileage_2.setText(mInfo.part2_mileage + "公里");

        tv_time_service_hours_3.setText(mInfo.part3_data_min + "分钟  (" +
                df.format(mInfo.part3_data) + "学时)");
        tv_total_hours_3.setText("共" + mInfo.part3_limit + "学时");
        pb_subject_3.setMax(mInfo.part3_limit * 100);
        pb_subject_3.setSecondaryProgress((int) (mInfo.part3_data * 100));
        tv_examine_hours_3.setText(mInfo.part3_verifytime_min + "分钟  (" +
                df.format(mInfo.part3_verifytime) + "学时)");
        tv_un_examine_hours_3.setText(mInfo.part3_pendingtime_min + "分钟  (" +
                df.format(mInfo.part3_pendingtime) + "学时)");
        tv_time_service_mileage_3.setText(mInfo.part3_mileage + "公里");

        tv_time_service_hours_4.setText(mInfo.part4_data_min + "分钟  (" +
                df.format(mInfo.part4_data) + "学时)");
        // A limit of zero or less hides the subject 4 row, and onClick later reads this visibility
        // to tell JourneyActivityV2 whether subject 4 exists.
        ll_subject_4.setVisibility(mInfo.part4_limit <= 0 ? View.GONE : View.VISIBLE);
        tv_total_hours_4.setText("共" + mInfo.part4_limit + "学时");
        pb_subject_4.setMax(mInfo.part4_limit * 100);
        pb_subject_4.setSecondaryProgress((int) (mInfo.part4_data * 100));
        tv_examine_hours_4.setText(mInfo.part4_verifytime_min + "分钟  (" +
                df.format(mInfo.part4_verifytime) + "学时)");
        tv_un_examine_hours_4.setText(mInfo.part4_pendingtime_min + "分钟  (" +
                df.format(mInfo.part4_pendingtime) + "学时)");

        // Only the value 1 shows the examine rows; any other value hides all four and clears
        // isShowSupervisionTime.
        if (mInfo.issupervisiontime == 1) {
            isShowSupervisionTime = true;
            ll_examine_1.setVisibility(View.VISIBLE);
            ll_examine_2.setVisibility(View.VISIBLE);
            ll_examine_3.setVisibility(View.VISIBLE);
            ll_examine_4.setVisibility(View.VISIBLE);
        } else {
            isShowSupervisionTime = false;
            ll_examine_1.setVisibility(View.GONE);
            ll_examine_2.setVisibility(View.GONE);
            ll_examine_3.setVisibility(View.GONE);
            ll_examine_4.setVisibility(View.GONE);
        }

        // A status of 2 hides all four review tags; every other value shows them.
        tv_tag.setVisibility(mInfo.isapplyforstatus == 2 ? View.GONE : View.VISIBLE);
        tv_tag2.setVisibility(mInfo.isapplyforstatus == 2 ? View.GONE : View.VISIBLE);
        tv_tag3.setVisibility(mInfo.isapplyforstatus == 2 ? View.GONE : View.VISIBLE);
        tv_tag4.setVisibility(mInfo.isapplyforstatus == 2 ? View.GONE : View.VISIBLE);

        // A missing review leaves the tag text empty but still applies the colour and background
        // of state 0.
        tv_tag.setText(mInfo.part1_review == null ? "" : getReviewStateTex((int) mInfo.part1_review.status));
        tv_tag2.setText(mInfo.part2_review == null ? "" : getReviewStateTex((int) mInfo.part2_review.status));
        tv_tag3.setText(mInfo.part3_review == null ? "" : getReviewStateTex((int) mInfo.part3_review.status));
        tv_tag4.setText(mInfo.part4_review == null ? "" : getReviewStateTex((int) mInfo.part4_review.status));

        tv_tag.setTextColor(mInfo.part1_review == null ? getReviewStateTextColor(0) : getReviewStateTextColor((int) mInfo.part1_review.status));
        tv_tag2.setTextColor(mInfo.part2_review == null ? getReviewStateTextColor(0) : getReviewStateTextColor((int) mInfo.part2_review.status));
        tv_tag3.setTextColor(mInfo.part3_review == null ? getReviewStateTextColor(0) : getReviewStateTextColor((int) mInfo.part3_review.status));
        tv_tag4.setTextColor(mInfo.part4_review == null ? getReviewStateTextColor(0) : getReviewStateTextColor((int) mInfo.part4_review.status));

        tv_tag.setBackground(mInfo.part1_review == null ? getReviewStateBg(0) : getReviewStateBg((int) mInfo.part1_review.status));
        tv_tag2.setBackground(mInfo.part2_review == null ? getReviewStateBg(0) : getReviewStateBg((int) mInfo.part2_review.status));
        tv_tag3.setBackground(mInfo.part3_review == null ? getReviewStateBg(0) : getReviewStateBg((int) mInfo.part3_review.status));
        tv_tag4.setBackground(mInfo.part4_review == null ? getReviewStateBg(0) : getReviewStateBg((int) mInfo.part4_review.status));
    }

    /**
     * Only state 1 gets the yellow background; every other state, including 0 for a missing
     * review, gets blue.
     */
    public Drawable getReviewStateBg(int stateTxt) {
        int bg = R.drawable.blue_60_round_2;
        if (stateTxt == 1) {
            bg = R.drawable.yellow_60_round_2;
        }

        return getResources().getDrawable(bg);
    }

    /**
     * Same rule as the background: yellow text for state 1, blue otherwise.
     */
    public int getReviewStateTextColor(int stateTxt) {
        int color = R.color.blue_60;
        if (stateTxt == 1) {
            color = R.color.yellow_60;
        }

        return getResources().getColor(color);
    }

    /**
     * Any state other than 1, including 0, yields "未报审".
     */
    public String getReviewStateTex(int stateTxt) {
        return stateTxt == 1 ? "已报审" : "未报审";
    }

    /**
     * An inner class, not static, so it can call the activity's calculateClassTimeMinutes and
     * startActivityForResult.
     */
    class InfoViewHolder extends RecyclerView.ViewHolder {

        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_class_hour_unfinished_info;

        private TextView tv_content;

        InfoViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }

        public void setData(ClassHour classHour, int position) {
            // When the subject lookup gives null, the subject name is simply left out of the
            // sentence.
            Subject subject = Subject.valueOf(classHour.subject);
            TextViewUtils.setTextOrEmpty(tv_content,
                    "你上次" +
                            (subject == null ? "" : subject.getName()) +
                            calculateClassTimeMinutes(classHour) +
                            "分钟培训照片有异常");

            // The listener is set on every bind, replacing the one from a previously bound item,
            // so a recycled view always opens face recognition for its current class hour with
            // request code 1002.
            itemView.findViewById(R.id.btn_handle).setOnClickListener(v ->
                    // 人脸识别
                    startActivityForResult(FaceRecognitionActivity.actionView(itemView.getContext(), classHour, true, true), 1002)
            );
        }

    }


    /**
     * Starts the same upload as the delayed call in onCreate; its outcome arrives through
     * UploadClassHourEvent.
     */
    public void onClickUpload(View view) {
        ClassHourUtil.uploadAllFinishededClassHours(this);
    }

    @Override
    public void onClick(View v) {
        // btn_journey opens the journey screen without a subject, the subject rows pass 1 to 4,
        // and all pass the supervision flag and whether subject 4 is visible; ids without a case
        // do nothing.
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;
            case com.zalvino.xsj.R.id.btn_journey:
                JourneyActivityV2.intentTo(this,
                        isShowSupervisionTime,
                        ll_subject_4.getVisibility() == View.VISIBLE ? true : false);
                break;

            case com.zalvino.xsj.R.id.ll_subject_1:
                JourneyActivityV2.intentTo(this,
                        1,
                        isShowSupervisionTime,
                        ll_subject_4.getVisibility() == View.VISIBLE ? true : false);
                break;

            case com.zalvino.xsj.R.id.ll_subject_2:
                JourneyActivityV2.intentTo(this,
                        2,
                        isShowSupervisionTime,
                        ll_subject_4.getVisibility() == View.VISIBLE ? true : false);
                break;

            case com.zalvino.xsj.R.id.ll_subject_3:
                JourneyActivityV2.intentTo(this,
                        3,
                        isShowSupervisionTime,
                        ll_subject_4.getVisibility() == View.VISIBLE ? true : false);
                break;

            // Subject 4 passes true directly, since this row is visible whenever it is clicked.
            case com.zalvino.xsj.R.id.ll_subject_4:
                JourneyActivityV2.intentTo(this,
                        4,
                        isShowSupervisionTime,
                        true);
                break;
        }
    }

    /**
     * Item count and contents come straight from mUnfinishedclassHours.
     */
    public class InfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InfoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(InfoViewHolder.ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((InfoViewHolder) holder).setData(mUnfinishedclassHours.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mUnfinishedclassHours.size();
        }
    }

    /**
     * Delivered on the main thread, so views, toasts and dialogs can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UploadClassHourEvent(UploadClassHourEvent event) {
        switch (event.eventType) {
            case Success:
                // Stops the simulated ticks so they cannot move the bar after it is set to 100.
                mProgressForwardHandler.removeMessages(MSG_ON_PROGRESS_FORWARD);

                long timeToFinishMs = -1;
                synchronized (NewClassHourListActivity.class) {
                    if (mUploadingDialog != null) {
                        // 剩余每 1% 进度用 30 毫秒走完
                        timeToFinishMs = (100 - mUploadingDialog.getProgress()) * 30;
                        mUploadingDialog.setProgress(100);
                        // Clearing the field in the listener lets later events and ticks see that
                        // no dialog is shown; the success toast and dialog appear only after it
                        // closes.
                        mUploadingDialog.setOnDismissListener(dialog -> {
                            synchronized (NewClassHourListActivity.class) {
                                mUploadingDialog = null;
                            }
                            ToastUtil.showToast(this, "上传学时成功");
                            StudyDialogHelper.showUploadClassHourSuccessDialog(this);
                        });
                    } else if (ClassHourUtil.sLastUploadAllFinishededClassHoursCount > 0) {
                        ToastUtil.showToast(this, "上传学时成功");
                    }
                }
                if (timeToFinishMs >= 0) {
                    mProgressForwardHandler.postDelayed(() -> {
                        synchronized (NewClassHourListActivity.class) {
                            if (mUploadingDialog != null) {
                                mUploadingDialog.dismiss();
                            }
                        }
                    }, timeToFinishMs);
                }
                // Refetches totals so the newly uploaded hours show up, which also rebuilds the
                // unfinished list.
                getStudyInfo();
                break;

            case Fail:
                // The dialog is closed at once on failure; no dismiss listener is set on this
                // path, so the field is not cleared here.
                synchronized (NewClassHourListActivity.class) {
                    if (mUploadingDialog != null) {
                        mUploadingDialog.dismiss();
                    }
                }
                // 显示失败对话框
                StudyDialogHelper.showUploadClassHourFailedDialog(this, (dialog, which)
                        -> ClassHourUtil.uploadAllFinishededClassHours(this));
                // The server message is shown only when there is one.
                if (!TextUtils.isEmpty(event.message)) {
                    ToastUtil.showToast(this, event.message);
                }
                break;
        }
    }

    /**
     * Static with an explicit activity reference; created in onCreate on the main thread, so it
     * runs there, and onDestroy removes its messages.
     */
    private static class ProgressForwardHandler extends Handler {
        NewClassHourListActivity mActivity;

        public ProgressForwardHandler(NewClassHourListActivity activity) {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_PROGRESS_FORWARD:
                    synchronized (NewClassHourListActivity.class) {
                        if (mActivity.mUploadingDialog != null) {
                            int currentProgress = mActivity.mUploadingDialog.getProgress();
                            // Below 90 each tick adds 1 to 5 percent and schedules the next tick
                            // 301 to 1300 ms later; once progress reaches 90 or more, for example
                            // 88 plus 5 gives 93, no further tick is sent and only a Success event
                            // moves it to 100.
                            if (currentProgress < 90) {
                                mActivity.mUploadingDialog.setProgress(currentProgress + 1 + mActivity.mRandom.nextInt(5));
                                sendEmptyMessageDelayed(MSG_ON_PROGRESS_FORWARD, mActivity.mRandom.nextInt(1000) + 301);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
