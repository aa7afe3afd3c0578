/*
 * Base fragment that shows a study-timing banner while the class-hour heartbeat runs and guides
 * the user through ending a session. It also forwards progress-dialog calls to the hosting
 * BaseActivity. checkShowTimingTip needs onViewCreated to have stored the root view first. A tap
 * on the banner either discards a session that is too short or opens face recognition, whose
 * result comes back through onActivityResult. There the session is closed in the database, the
 * captured photo file is removed, and finished class hours are uploaded.
 */
package com.zalvino.student.common.base.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.xw.ext.http.retrofit.api.ProgressCancelListener;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.app.App;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.timing.utils.StudyDialogHelper;
import com.zalvino.student.utils.ImageUtil;

import java.io.File;

public class BaseFragment extends Fragment implements ProgressSubscriber.ProgressDialogHandle{

    protected View mRootView;

    /**
     * Returns null when the fragment is detached or the host is not a BaseActivity; every progress
     * method below relies on this to do nothing in that case.
     */
    public BaseActivity getBaseActivity() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity());
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looked up from mRootView on the first check and cached after that.
     */
    protected View lay_timing;

    /**
     * Must run after onViewCreated: before that mRootView is null, the banner cannot be found, and
     * nothing changes.
     */
    protected void checkShowTimingTip() {
        if (lay_timing == null && mRootView != null) {
            lay_timing = mRootView.findViewById(R.id.lay_timing);
        }

        if (lay_timing != null) {
            if (ClassHourUtil.isHeartbeatLooping()) {
                lay_timing.setVisibility(View.VISIBLE);
                lay_timing.setOnClickListener((view) -> {

                    long passedTimeMs = ClassHourUtil.getPassedTimeMsSinceStartStudy();
                    // Converts minutes to milliseconds; for example, 45 minutes gives 45*60*1000 =
                    // 2,700,000 ms.
                    long minTrainTimeMs = UserInfoPrefs.getInstance().getValidTrainMin() * 60 * 1000;
                    // For a short session, the user must confirm first. Then the study is ended
                    // and the latest unfinished record is deleted so it is never counted, and the
                    // check runs again to hide the banner.
                    if (passedTimeMs < minTrainTimeMs) {
                        WarnDialog.showSimpleMessage(getContext(),
                                "您本次培训时间不足" + UserInfoPrefs.getInstance().getValidTrainMin() + "分钟，学时将不做统计。是否确认继续结束培训？",
                                "结束计时", "取消",
                                (dialogInterface, i) -> {
                                    ClassHourUtil.onStudyEnd();
                                    ClassHour lastestClassHour = ClassHourUtil.getLatestUnfinishedClassHour();
                                    App.getDaoSession().getClassHourDao().delete(lastestClassHour);
                                    checkShowTimingTip();
                                });
                    } else {
                        StudyDialogHelper.showEndStudyDialog(getContext(),
                                (dialogInterface, i) -> {
                                    // For a long enough session, ending requires a face photo; the
                                    // result arrives in onActivityResult with this request code.
                                    startActivityForResult(
                                            FaceRecognitionActivity.actionView(getContext(), true),
                                            REQUEST_CODE_TAKE_PICTURE_STUDY_END);
                                });
                    }
                });
            } else {
                lay_timing.setVisibility(View.GONE);
            }
        }
    }

    public static final int REQUEST_CODE_TAKE_PICTURE_STUDY_END = 9002;

    private boolean heartbeatLoopingBeforeEnd;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so timing keeps running.
        if (data != null && resultCode == Activity.RESULT_OK) {

            StudyDialogHelper.dismissDialog();

            switch (requestCode) {
                case REQUEST_CODE_TAKE_PICTURE_STUDY_END: {
                    // Recorded before updateDatabase ends the study, so that uploadClassHour can
                    // tell whether this call stopped the heartbeat.
                    heartbeatLoopingBeforeEnd = ClassHourUtil.isHeartbeatLooping();
                    updateDatabase(data);
                    uploadClassHour();
                }
                break;
            }
        }
    }

    private void updateDatabase(Intent data) {
        String resultUrl = data.getStringExtra("intent_extra_result_picture_url");
        String path = data.getStringExtra("intent_extra_picture_local_path");
        // Stays null if the extra is missing or is not a ClassHour; studyEnd is still called with
        // it.
        ClassHour classHour = null;
        try {
            classHour = (ClassHour) data.getSerializableExtra("intent_extra_data");
        } catch (Exception e) {
            Log.e("mInfo", e.getMessage());
        }
        // The photo bytes are read here, before the local file is deleted below; reversing the
        // order would read from a file that no longer exists.
        ClassHourUtil.studyEnd(getContext(), classHour, resultUrl, ImageUtil.image2byte(path));

        if (!TextUtils.isEmpty(path)) {
            File outputImage = new File(path);
            if (outputImage.exists()) {
                outputImage.delete();
            }
        }
    }

    private void uploadClassHour() {
        boolean hasStarted = heartbeatLoopingBeforeEnd;
        // The toast shows only when timing was running before and has stopped now; the upload
        // happens either way.
        if (hasStarted && !ClassHourUtil.isHeartbeatLooping()) {
            ToastUtil.showToast(getContext(), "计时已结束");
        }
        ClassHourUtil.uploadAllFinishededClassHours(getContext());
    }

    @Override
    public void showProgressDialog() {
        if (getBaseActivity() != null) {
            getBaseActivity().showProgressDialog();
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        if (getBaseActivity() != null) {
            getBaseActivity().showProgressDialog(msg);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (getBaseActivity() != null) {
            getBaseActivity().dismissProgressDialog();
        }
    }

    /**
     * Returns false when no BaseActivity host is attached.
     */
    public boolean isProgressDialogShowing() {
        if (getBaseActivity() != null) {
            return getBaseActivity().isProgressDialogShowing();
        }
        return false;
    }

    @Override
    public void setProgressCancelListener(ProgressCancelListener mProgressCancelListener) {
        if (getBaseActivity() != null) {
            getBaseActivity().setProgressCancelListener(mProgressCancelListener);
        }
    }
}
