/*
 * Settings hub that sends each row's click through one onClick switch. Most rows open another
 * screen. Clearing the cache and logging out need confirmation in a dialog. Training sync calls
 * Jp5BindJp3 and, if it succeeds, checkTheoryActivation. Exam preparation is a two-step dialog
 * flow: a subject dialog records its choice in chooseSubject, its dismissal opens the time dialog,
 * and choosing a time creates the exam record on the server, stores it locally, and may update the
 * other subject's status. The train type and cache size are refreshed on every onResume.
 */
package com.zalvino.student.mine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppMaintenance;
import com.zalvino.lib.common.utils.DataCleanManager;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.init.entity.PrepareExamEntity;
import com.zalvino.student.init.entity.PrepareExamIdResponse;
import com.zalvino.student.init.entity.PrepareExamMessage;
import com.zalvino.student.init.entity.PrepareExamTime;
import com.zalvino.student.init.view.ChooseExamSubjectDialog;
import com.zalvino.student.init.view.ChooseExamTimeDialog;
import com.zalvino.student.login.utils.LoginHelper;
import com.zalvino.student.login.view.InputPhoneNumActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.utils.StatusBarUtil;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    private TextView tv_current_train_type;

    private TextView tv_cache_size;

    private View lay_timing_related;

    /**
     * Subject picked in the subject dialog, or -1 when none. Any positive value makes the dismiss
     * listener open the time dialog.
     */
    private int chooseSubject = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing in onResume makes a train type changed in ChangeTrainTypeActivity appear on
        // return.
        initData();
    }

    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_change_password).setOnClickListener(this);
        findViewById(R.id.btn_change_train_type).setOnClickListener(this);
        findViewById(R.id.btn_sound_setting).setOnClickListener(this);
        findViewById(R.id.btn_notify_setting).setOnClickListener(this);
        findViewById(R.id.btn_clear_cache).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.btn_train_sync).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.btn_exam_choose).setOnClickListener(this);
        tv_current_train_type = (TextView) findViewById(R.id.tv_current_train_type);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        lay_timing_related = findViewById(R.id.lay_timing_related);
        // The timing section's visibility is decided once at creation and is not rechecked in
        // onResume.
        boolean activation = UserInfoPrefs.getInstance().getTheoryActivation();
        if (activation) {
            lay_timing_related.setVisibility(View.VISIBLE);
        } else {
            lay_timing_related.setVisibility(View.GONE);
        }
    }

    private void initData() {
        TextViewUtils.setTextOrEmpty(
                tv_current_train_type,
                UserInfoPrefs.getInstance().getCurrUserTrainType().toString());
        // The cache size is read again on every resume, and again after a successful clear.
        TextViewUtils.setTextOrEmpty(tv_cache_size, DataCleanManager.getInternalCache(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_change_password:
                ChangePasswordActivity.intentTo(this);
                break;

            case R.id.btn_change_train_type:
                ChangeTrainTypeActivity.intentTo(this);
                break;

            case R.id.btn_clear_cache:
                WarnDialog.showSimpleMessage(
                        this,
                        "你确定要清除缓存吗？",
                        "确定",
                        "取消",
                        (dialog, which) -> {
                            // The size label is only updated on success; after a failure the old
                            // figure stays.
                            boolean isClean = DataCleanManager.cleanInternalCache(this);
                            if (isClean) {
                                tv_cache_size.setText(DataCleanManager.getInternalCache(this));
                                ToastUtil.showToast(this, "缓存清除成功");
                            } else {
                                ToastUtil.showToast(this, "缓存清除失败");
                            }
                        });
                break;

            case R.id.btn_exam_choose:
                showExamSubjectDialog();
                break;

            case R.id.btn_feedback:
                FeedbackActivity.intentTo(this);
                break;

            case R.id.btn_logout:
                // Logout is refused while the timing heartbeat loop runs, before any dialog
                // appears.
                if (ClassHourUtil.isHeartbeatLooping()) {
                    ToastUtil.showToast(this, "请先结束计时");
                    return;
                }

                WarnDialog.showSimpleMessage(
                        this,
                        "你确定要退出登录吗？",
                        "确定退出",
                        "取消",
                        (dialog, which) -> {
                            // The session is cleared first. Then MainActivity is finished if it
                            // exists, so that back from the phone input screen cannot return into
                            // the logged-in app.
                            LoginHelper.logout();
                            AppMaintenance.finishIfCreated(MainActivity.class.getName());
                            InputPhoneNumActivity.intentTo(this);
                            finish();
                        });
                break;

            case R.id.btn_notify_setting:
                NotificationSettingsActivity.intentTo(this);
                break;

            case R.id.btn_sound_setting:
                SoundSettingsActivity.intentTo(this);
                break;

            case R.id.btn_train_sync:
                WarnDialog.showSimpleMessage(
                        this,
                        "本次操作会同步计时平台基本资料，不影响任何学时记录，确认是否继续？",
                        "继续",
                        "放弃",
                        (dialog, which) -> {
                            // Only a successful sync goes on to checkTheoryActivation, so that
                            // second request never runs after a failed sync.
                            ServerApi.Jp5BindJp3(
                                    new ApiExceptionSubscriber<ResponseEmptyValue>() {

                                        @Override
                                        public void onNext(ResponseEmptyValue result) {
                                            checkTheoryActivation();
                                        }

                                        @Override
                                        protected void onError(ApiException ex) {
                                            // Error code 200401 gets its own message; every other
                                            // error gets a general sync-failure message.
                                            ToastUtil.showToast(SettingsActivity.this, ex.code == 200401
                                                    ? "系统尚未录入学员资料！"
                                                    : "同步学员计时资料失败！");
                                            Log.e("Jp5BindJp3", ex.msg + "");
                                        }
                                    });
                        });
                break;
        }
    }

    public void checkTheoryActivation() {
        // Success shows a message pointing to the timing entry on the home page; an error shows
        // that the user lacks theory-timing permission.
        ServerApi.checkTheoryActivation(new ApiExceptionSubscriber<ResponseEmptyValue>() {

            @Override
            protected void onError(ApiException ex) {
                ToastUtil.showToast(SettingsActivity.this, "没有理论计时权限！");
                Log.e(
                        "checkTheoryActivation",
                        ex.msg + ""
                );
            }

            @Override
            public void onNext(ResponseEmptyValue response) {
                ToastUtil.showToast(SettingsActivity.this, "资料同步成功,请在首页右上角进入计时培训");
            }
        });
    }

    private void showExamSubjectDialog() {
        ChooseExamSubjectDialog chooseExamSubjectDialog = new ChooseExamSubjectDialog(this);
        // The listener only records the choice; the next step runs when the dialog is dismissed.
        chooseExamSubjectDialog.setOnClickChooseListener(subject -> chooseSubject = subject);
        chooseExamSubjectDialog.setOnDismissListener(dialog -> {
            // A dismissal with no choice leaves chooseSubject at -1, so the flow simply ends.
            if (chooseSubject > 0) {
                showExamTimeDialog(chooseSubject);
            }
        });
        if (!chooseExamSubjectDialog.isShowing()) {
            chooseExamSubjectDialog.show();
            // The reset comes after show because show does not wait for the user, and the choice
            // arrives later through the listener.
            chooseSubject = -1;
        }
    }

    private void showExamTimeDialog(int subject) {
        // Cleared before the time dialog opens, so a subject dialog reopened through onBack starts
        // again from no choice.
        chooseSubject = -1;
        ChooseExamTimeDialog chooseExamTimeDialog = new ChooseExamTimeDialog(this, subject);
        chooseExamTimeDialog.setOnClickChooseListener(
                new ChooseExamTimeDialog.OnClickChooseListener() {

                    @Override
                    public void chooseClick(PrepareExamTime prepareExamTime, int mSubject) {
                        PrepareExamEntity prepareExamEntity = new PrepareExamEntity();
                        // mark is 1 when theory activation is on and 2 otherwise.
                        prepareExamEntity.mark =
                                UserInfoPrefs.getInstance().getTheoryActivation() ? 1 : 2;
                        prepareExamEntity.subject = mSubject;
                        prepareExamEntity.vehicle =
                                UserInfoPrefs.getInstance().getCurrUserTrainType().toString();
                        prepareExamEntity.start_time = prepareExamTime.startTime;
                        prepareExamEntity.end_time = prepareExamTime.endTime;
                        ServerApi.createPrepareExam(
                                prepareExamEntity,
                                new ApiExceptionSubscriber<PrepareExamIdResponse>() {

                                    @Override
                                    protected void onError(ApiException ex) {
                                        Log.e(
                                                "SettingsActivity",
                                                "创建备考信息异常ex：" + ex.msg
                                        );
                                        ToastUtil.showToast(
                                                SettingsActivity.this,
                                                "备考信息更新失败，请重试"
                                        );
                                    }

                                    @Override
                                    public void onNext(PrepareExamIdResponse prepareExamResponse) {
                                        ToastUtil.showToast(SettingsActivity.this, "备考成功");
                                        if (prepareExamResponse != null) {
                                            Log.e(
                                                    "SettingsActivity",
                                                    "创建备考信息成功：" + prepareExamResponse.id
                                            );
                                        }
                                        // An id that the server does not return is stored as an
                                        // empty string.
                                        DaoManager.getInstance()
                                                .replacePrepareExamMsgById(
                                                        prepareExamEntity,
                                                        prepareExamResponse == null ? "" : prepareExamResponse.id,
                                                        1
                                                );
                                        // For example, subject 1 gives otherSubject 4, and any
                                        // other subject, including 4, gives 1.
                                        int otherSubject = mSubject == 1 ? 4 : 1;
                                        PrepareExamMessage prepareExamMessage =
                                                DaoManager.getInstance().getPrepareExamMsg(otherSubject);
                                        // Only a status other than 0 or 2 is changed to 4. Records
                                        // with status 0 or 2 are left alone.
                                        if (prepareExamMessage.getExam_status() != 0
                                                && prepareExamMessage.getExam_status() != 2) {
                                            changePrepareExamState(prepareExamMessage, 4);
                                        }
                                    }
                                }
                        );
                    }

                    @Override
                    public void onBack() {
                        // Back reopens the subject dialog so that the user can choose again.
                        showExamSubjectDialog();
                    }
                }
        );
        if (!chooseExamTimeDialog.isShowing()) {
            chooseExamTimeDialog.show();
        }
    }

    private void changePrepareExamState(PrepareExamMessage prepareExamMessage, int state) {
        // The new status is saved locally before the server call and stays even if that call
        // fails.
        prepareExamMessage.setExam_status(state);
        DaoManager.getInstance().savePrepareExamMsgByService(prepareExamMessage);
        ServerApi.changePrepareExamState(
                prepareExamMessage.getId(),
                state,
                new SimpleErrorSubscriber<RequestEmptyValue>() {

                    @Override
                    public void onNext(RequestEmptyValue requestEmptyValue) {

                    }
                }
        );
    }
}
