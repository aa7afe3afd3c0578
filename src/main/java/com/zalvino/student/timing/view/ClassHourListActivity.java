/*
 * Shows the study-hour progress of four subjects, taken from the server, together with a list of
 * locally stored unfinished class hours, and uploads finished class hours. onCreate registers for
 * events and schedules one automatic upload. Each onResume fetches study info; success and error
 * both rebuild the local unfinished list. An upload button opens an UploadingDialog whose progress
 * ProgressForwardHandler pushes forward in random steps. The UploadClassHourEvent result then
 * either completes and dismisses the dialog or offers a retry. The dialog reference is shared by
 * the click handler, listeners, handler, event subscriber and onDestroy, all under a lock on
 * ClassHourListActivity.class.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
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
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.BuildConfig;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.study.StudyInfo;
import com.zalvino.student.app.App;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.UploadClassHourEvent;
import com.zalvino.student.misc.view.JourneyActivity;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.timing.utils.StudyDialogHelper;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassHourListActivity extends BaseActivity implements View.OnClickListener {

    private static final String UPLOAD_CLASSHOUR_TEXT_FORMAT = "您还有<font color=\"#FB4640\">%d</font>分钟学时未上传";
    /**
     * HTML template with three two-decimal placeholders (required, learned, remaining); only the
     * learned value is colored. Filled in handleStudyInfo, e.g. limit 10 and data 3.5 give 10.00,
     * 3.50 and 6.50.
     */
    private static final String CLASSHOUR_TEXT_FORMAT = "您共需%.2f学时，当前已学<font color=\"#6156F4\">%.2f</font>学时，还差%.2f学时";

    private AdvertisementUtils advertisementUtils;
    private ViewGroup container;

    private TextView tv_class_hour_subject_1;
    private TextView tv_class_hour_subject_2;
    private TextView tv_class_hour_subject_3;
    private TextView tv_class_hour_subject_4;

    private TextView tv_not_uploaded_classhour_subject_1;
    private TextView tv_not_uploaded_classhour_subject_2;
    private TextView tv_not_uploaded_classhour_subject_3;
    private TextView tv_not_uploaded_classhour_subject_4;

    private View lay_upload_subject_1;
    private View lay_upload_subject_2;
    private View lay_upload_subject_3;
    private View lay_upload_subject_4;

    private ProgressBar pb_subject_1;
    private ProgressBar pb_subject_2;
    private ProgressBar pb_subject_3;
    private ProgressBar pb_subject_4;

    private LinearLayout ll_subject_1;
    private LinearLayout ll_subject_2;
    private LinearLayout ll_subject_3;
    private LinearLayout ll_subject_4;

    private RecyclerView rv_class_hour_unfinished_info;
    /**
     * The adapter reads mUnfinishedclassHours directly, so that list must be changed first and
     * notifyDataSetChanged called after.
     */
    private InfoListAdapter mAdapter = new InfoListAdapter();

    /**
     * Random source for the simulated upload progress: the step sizes and the delays between
     * steps.
     */
    private Random mRandom = new Random();
    /**
     * Non-null only while an upload dialog is open; every read and write happens under the lock on
     * ClassHourListActivity.class.
     */
    private UploadingDialog mUploadingDialog;
    /**
     * Message code for one simulated progress step of the upload dialog.
     */
    private final static int MSG_ON_PROGRESS_FORWARD = 1;
    /**
     * Besides progress messages, it also runs the delayed first upload and the delayed dismissal.
     * removeCallbacksAndMessages(null) in onDestroy therefore cancels all of them at once.
     */
    private ProgressForwardHandler mProgressForwardHandler;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, ClassHourListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Public static flag, true from onCreate until onDestroy, readable by other classes.
     */
    public static boolean sIsShowing;
    private List<ClassHour> mUnfinishedclassHours = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_hour_list);

        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        // Registration lets UploadClassHourEvent reach the subscriber method below; it is undone
        // in onDestroy.
        EventManager.register(this);
        sIsShowing = true;
        mProgressForwardHandler = new ProgressForwardHandler(this);
        initView();
        // Uploads all finished class hours one second after creation. No dialog exists for this
        // upload, so a Success event only shows a toast when
        // sLastUploadAllFinishededClassHoursCount is above zero.
        mProgressForwardHandler.postDelayed(() -> {
            ClassHourUtil.uploadAllFinishededClassHours(this);
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the server statistics each time the screen comes back to the foreground,
        // including the return from FaceRecognitionActivity.
        getStudyInfo();
    }

    @Override
    public void onDestroy() {
        // Cancels pending progress steps, the delayed first upload and any delayed dismissal, so
        // none of them runs against a destroyed activity.
        mProgressForwardHandler.removeCallbacksAndMessages(null);
        synchronized (ClassHourListActivity.class) {
            if (mUploadingDialog != null) {
                // The listener is cleared before dismissing, so the success toast and dialog set
                // by the event handler are not shown while the activity is being destroyed.
                mUploadingDialog.setOnDismissListener(null);
                mUploadingDialog.dismiss();
                mUploadingDialog = null;
            }
        }
        super.onDestroy();
        EventManager.unregister(this);
        sIsShowing = false;
        if (advertisementUtils != null) {
            advertisementUtils.onDestroy();
        }
    }


    private void initView() {
        // Developer panel, visible only in debug builds; the null check allows layouts without it.
        View lay_for_dev = findViewById(R.id.lay_for_dev);
        if (lay_for_dev != null) {
            if (BuildConfig.DEBUG) {
                lay_for_dev.setVisibility(View.VISIBLE);
            } else {
                lay_for_dev.setVisibility(View.GONE);
            }
        }

        // 返回
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);

        // 足迹
        findViewById(com.zalvino.xsj.R.id.btn_journey).setOnClickListener(this);

        //学时数据
        tv_class_hour_subject_1 = findViewById(R.id.tv_class_hour_subject_1);
        tv_class_hour_subject_2 = findViewById(R.id.tv_class_hour_subject_2);
        tv_class_hour_subject_3 = findViewById(R.id.tv_class_hour_subject_3);
        tv_class_hour_subject_4 = findViewById(R.id.tv_class_hour_subject_4);

        tv_not_uploaded_classhour_subject_1 = findViewById(R.id.tv_not_uploaded_classhour_subject_1);
        tv_not_uploaded_classhour_subject_2 = findViewById(R.id.tv_not_uploaded_classhour_subject_2);
        tv_not_uploaded_classhour_subject_3 = findViewById(R.id.tv_not_uploaded_classhour_subject_3);
        tv_not_uploaded_classhour_subject_4 = findViewById(R.id.tv_not_uploaded_classhour_subject_4);

        lay_upload_subject_1 = findViewById(R.id.lay_upload_subject_1);
        lay_upload_subject_2 = findViewById(R.id.lay_upload_subject_2);
        lay_upload_subject_3 = findViewById(R.id.lay_upload_subject_3);
        lay_upload_subject_4 = findViewById(R.id.lay_upload_subject_4);


        // All four upload buttons share one case in onClick and trigger the same full upload.
        findViewById(R.id.btn_upload_subject_1).setOnClickListener(this);
        findViewById(R.id.btn_upload_subject_2).setOnClickListener(this);
        findViewById(R.id.btn_upload_subject_3).setOnClickListener(this);
        findViewById(R.id.btn_upload_subject_4).setOnClickListener(this);

        pb_subject_1 = findViewById(com.zalvino.xsj.R.id.pb_subject_1);
        pb_subject_2 = findViewById(com.zalvino.xsj.R.id.pb_subject_2);
        pb_subject_3 = findViewById(com.zalvino.xsj.R.id.pb_subject_3);
        pb_subject_4 = findViewById(com.zalvino.xsj.R.id.pb_subject_4);

        ll_subject_1 = findViewById(com.zalvino.xsj.R.id.ll_subject_1);
        ll_subject_2 = findViewById(com.zalvino.xsj.R.id.ll_subject_2);
        ll_subject_3 = findViewById(com.zalvino.xsj.R.id.ll_subject_3);
        ll_subject_4 = findViewById(com.zalvino.xsj.R.id.ll_subject_4);

        // Tapping a subject row opens the journey screen with that subject number, 1 to 4.
        ll_subject_1.setOnClickListener(this);
        ll_subject_2.setOnClickListener(this);
        ll_subject_3.setOnClickListener(this);
        ll_subject_4.setOnClickListener(this);

        rv_class_hour_unfinished_info = findViewById(com.zalvino.xsj.R.id.rv_class_hour_unfinished_info);
        rv_class_hour_unfinished_info.setAdapter(mAdapter);

        container = findViewById(R.id.container);
        // The ad helper is created only once; loadAd runs on every initView call.
        if (advertisementUtils == null) {
            advertisementUtils = new AdvertisementUtils(this, container);
        }
        advertisementUtils.loadAd();
    }

    @Override
    protected void updateTimingUI() {
        super.updateTimingUI();

        if (ClassHourUtil.isHeartbeatLooping()) {
            rv_class_hour_unfinished_info.setVisibility(View.GONE);
        } else {
            rv_class_hour_unfinished_info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the adapter list from local storage. While the heartbeat loop runs, the entry with
     * the greatest studyBeginTime is dropped: begin times 100, 250 and 180 drop 250. With equal
     * times the strict comparison keeps the first one found. On an empty list classHour stays null
     * and nothing is removed.
     */
    private void updateUIWithLocalData() {
        mUnfinishedclassHours.clear();
        mUnfinishedclassHours.addAll(ClassHourUtil.getAllUnfinishedClassHours());
        if (ClassHourUtil.isHeartbeatLooping()) {
            // the latest class hour is still being recorded, so it is not listed
            ClassHour classHour = null;
            for (ClassHour c : mUnfinishedclassHours) {
                if (classHour == null || c.studyBeginTime > classHour.studyBeginTime) {
                    classHour = c;
                }
            }
            mUnfinishedclassHours.remove(classHour);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The raw heartBeatTime, narrowed to int, is shown as a minute count in each list row.
     */
    private int calculateClassTimeMinutes(ClassHour classHour) {
        return (int) classHour.heartBeatTime;
    }


    /**
     * Asynchronous fetch. On error the server message is shown as a toast and the local list is
     * still rebuilt, so it appears without a connection. onCompleted does nothing.
     */
    private void getStudyInfo() {
        ServerApi.getStudyInfo(new ErrorSubscriber<StudyInfo>() {

            @Override
            protected void onError(ApiException e) {
                ToastUtil.showToast(ClassHourListActivity.this, e.msg);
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
     * A null response leaves the previous texts and bars as they are. Each subject is handled the
     * same way: the remaining value is clamped to 0, and the progress bars are scaled by 100 so
     * two-decimal hours fit integer progress. For example, limit 12 with data 3.456 gives max 1200
     * and secondary progress 345. Data 13 gives less = -1, shown as 0.00.
     */
    private void handleStudyInfo(StudyInfo data) {
        if (data == null) {
            return;
        }
        // The limit is cast to float because %.2f rejects an integer argument with a format
        // exception.
        float less = data.part1_limit - data.part1_data;
        tv_class_hour_subject_1.setText(Html.fromHtml(String.format(Locale.CHINA, CLASSHOUR_TEXT_FORMAT,
                (float) data.part1_limit, data.part1_data, (less < 0) ? 0 : less)));
        pb_subject_1.setMax(data.part1_limit * 100);
        // Only the secondary progress is set; primary progress is never touched here.
        pb_subject_1.setSecondaryProgress((int) (data.part1_data * 100));

        less = data.part2_limit - data.part2_data;
        tv_class_hour_subject_2.setText(Html.fromHtml(String.format(Locale.CHINA, CLASSHOUR_TEXT_FORMAT,
                (float) data.part2_limit, data.part2_data, (less < 0) ? 0 : less)));
        pb_subject_2.setMax(data.part2_limit * 100);
        pb_subject_2.setSecondaryProgress((int) (data.part2_data * 100));

        less = data.part3_limit - data.part3_data;
        tv_class_hour_subject_3.setText(Html.fromHtml(String.format(Locale.CHINA, CLASSHOUR_TEXT_FORMAT,
                (float) data.part3_limit, data.part3_data, (less < 0) ? 0 : less)));
        pb_subject_3.setMax(data.part3_limit * 100);
        pb_subject_3.setSecondaryProgress((int) (data.part3_data * 100));

        less = data.part4_limit - data.part4_data;
        tv_class_hour_subject_4.setText(Html.fromHtml(String.format(Locale.CHINA, CLASSHOUR_TEXT_FORMAT,
                (float) data.part4_limit, data.part4_data, (less < 0) ? 0 : less)));
        pb_subject_4.setMax(data.part4_limit * 100);
        pb_subject_4.setSecondaryProgress((int) (data.part4_data * 100));

    }

    /**
     * Starts the same upload without a dialog; the outcome arrives as an UploadClassHourEvent.
     */
    public void onClickUpload(View view) {
        ClassHourUtil.uploadAllFinishededClassHours(this);
    }

    /**
     * After confirmation, deletes every ClassHour row from the local DAO. The list on screen is
     * not refreshed here; it changes on the next updateUIWithLocalData.
     */
    public void onClickClearClassHour(View view) {
        WarnDialog.showSimpleMessage(this, "去掉删除所有学时", "确定", "取消", (dialog, which) -> {
            App.getDaoSession().getClassHourDao().deleteAll();
            ToastUtil.showToast(this, "删除所有学时完成");
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;
            case com.zalvino.xsj.R.id.btn_journey:
                JourneyActivity.intentTo(this);
                break;
            case com.zalvino.xsj.R.id.ll_subject_1:
                JourneyActivity.intentTo(this, 1);
                break;
            case com.zalvino.xsj.R.id.ll_subject_2:
                JourneyActivity.intentTo(this, 2);
                break;
            case com.zalvino.xsj.R.id.ll_subject_3:
                JourneyActivity.intentTo(this, 3);
                break;
            case com.zalvino.xsj.R.id.ll_subject_4:
                JourneyActivity.intentTo(this, 4);
                break;

            case R.id.btn_upload_subject_1:
            case R.id.btn_upload_subject_2:
            case R.id.btn_upload_subject_3:
            case R.id.btn_upload_subject_4:
                synchronized (ClassHourListActivity.class) {
                    // A new dialog replaces the field on every tap; creating it under the lock
                    // keeps the handler and event code from seeing a half-set reference.
                    mUploadingDialog = new UploadingDialog(this);
                }
                // When shown, the dialog starts at 1 to 5 percent, and the first step is scheduled
                // 301 to 1300 ms later.
                mUploadingDialog.setOnShowListener(d -> {
                    mUploadingDialog.setProgress(mRandom.nextInt(5) + 1);
                    mProgressForwardHandler.sendEmptyMessageDelayed(MSG_ON_PROGRESS_FORWARD, mRandom.nextInt(1000) + 301);
                });
                // A plain dismissal stops the stepping and clears the field, so later events and
                // messages skip the closed dialog.
                mUploadingDialog.setOnDismissListener(d -> {
                    synchronized (ClassHourListActivity.class) {
                        mProgressForwardHandler.removeMessages(MSG_ON_PROGRESS_FORWARD);
                        mUploadingDialog = null;
                    }
                });
                mUploadingDialog.show();

                // Every finished class hour is uploaded, whichever subject's button was tapped.
                ClassHourUtil.uploadAllFinishededClassHours(this);
                break;
            default:
                break;

        }
    }

    /**
     * MAIN thread mode keeps dialog, toast and handler work on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UploadClassHourEvent(UploadClassHourEvent event) {
        switch (event.eventType) {
            case Success:
                mProgressForwardHandler.removeMessages(MSG_ON_PROGRESS_FORWARD);
                // -1 means no dialog was open, so no delayed dismissal is scheduled.
                long timeToFinishMs = -1;
                synchronized (ClassHourListActivity.class) {
                    if (mUploadingDialog != null) {
                        // The dismissal waits 30 ms per missing percent: progress 70 leaves 30,
                        // giving 900 ms; progress 100 gives 0 ms.
                        int progressRemain = 100 - mUploadingDialog.getProgress();
                        timeToFinishMs = progressRemain * 30;
                        mUploadingDialog.setProgress(100);
                        // Replaces the onClick dismiss listener, so closing after success clears
                        // the field, shows a toast and shows the success dialog. Stepping messages
                        // were already removed above.
                        mUploadingDialog.setOnDismissListener(d -> {
                            synchronized (ClassHourListActivity.class) {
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
                    // Re-checks the field, because the user may have closed the dialog during the
                    // wait.
                    mProgressForwardHandler.postDelayed(() -> {
                        synchronized (ClassHourListActivity.class) {
                            if (mUploadingDialog != null) {
                                mUploadingDialog.dismiss();
                            }
                        }
                    }, timeToFinishMs);
                }

                // Refreshes the server statistics, which in turn rebuilds the local list.
                getStudyInfo();
                break;
            case Fail:
                synchronized (ClassHourListActivity.class) {
                    if (mUploadingDialog != null) {
                        // Dismissing runs the onClick listener, which stops stepping and clears
                        // the field.
                        mUploadingDialog.dismiss();
                    }
                }
                // The retry choice reruns the upload without a progress dialog.
                StudyDialogHelper.showUploadClassHourFailedDialog(this, (dialog, which) -> {
                    ClassHourUtil.uploadAllFinishededClassHours(this);
                });
                if (!TextUtils.isEmpty(event.message)) {
                    ToastUtil.showToast(this, event.message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Non-static inner class, so rows can call the activity's startActivityForResult and
     * calculateClassTimeMinutes.
     */
    class InfoViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_content;

        private final static int ITEM_VIEW_RESOURCE = R.layout.list_item_class_hour_unfinished_info;

        InfoViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
        }

        public void setData(ClassHour classHour, int index) {
            // When Subject.valueOf returns null, the subject name is left out of the row text.
            Subject subject = Subject.valueOf(classHour.subject);
            TextViewUtils.setTextOrEmpty(tv_content, "你上次" + (subject == null ? "" : subject.getName()) + calculateClassTimeMinutes(classHour) + "分钟培训照片有异常");
            // The button listener is set again on every bind, so a recycled row always opens the
            // class hour it currently shows. Returning from face recognition triggers onResume,
            // which refreshes the list.
            itemView.findViewById(R.id.btn_handle).setOnClickListener(v -> {
                startActivityForResult(FaceRecognitionActivity.actionView(itemView.getContext(), classHour, true, true), 1002);
            });
        }
    }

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
     * A static nested class avoids an implicit outer reference, but it keeps a direct reference to
     * the activity; onDestroy clears all its queued work.
     */
    private static class ProgressForwardHandler extends Handler {
        ClassHourListActivity mActivity;

        public ProgressForwardHandler(ClassHourListActivity activity) {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Each step adds 1 to 5 while progress is below 90 and schedules the next step. Once
            // 90 is reached, stepping stops, so the bar waits at 90 to 94 until Success sets 100.
            // For example, 89 plus 5 gives 94, the highest possible value.
            if (msg.what == MSG_ON_PROGRESS_FORWARD) {
                synchronized (ClassHourListActivity.class) {
                    if (mActivity.mUploadingDialog != null) {
                        int progress = mActivity.mUploadingDialog.getProgress();
                        if (progress < 90) {
                            mActivity.mUploadingDialog.setProgress(progress + 1 + mActivity.mRandom.nextInt(5));
                            sendEmptyMessageDelayed(MSG_ON_PROGRESS_FORWARD, mActivity.mRandom.nextInt(1000) + 301);
                        }
                    }
                }
            }
        }
    }
}
