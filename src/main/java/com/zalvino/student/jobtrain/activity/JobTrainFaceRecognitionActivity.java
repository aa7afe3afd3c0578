/*
 * Captures a face photo with the device camera at the start of a job-training session, during it
 * (a process check) or at its end, optionally has the server verify it, and then moves on to the
 * next step. Views and the camera are set up only after checkPermissions gets a grant, and the
 * camera then opens on a worker thread. A tap on btn_take shoots and saves the picture, then
 * uploads it, submits its URL for recognition and polls for a result; failures fall back to a
 * manual-confirm panel. onUploadPictureSuccess then branches on training_check and mIsEndingStudy,
 * while isback and isStartTimeing control how the back key behaves.
 */
package com.zalvino.student.jobtrain.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.CommonDialog;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.ViewUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.FaceRecognitionResult;
import com.zalvino.student.api.data.ProcessPhotoAndTime;
import com.zalvino.student.api.data.ResponseFaceRecognition;
import com.zalvino.student.api.data.jobtrain.JobTrainDB;
import com.zalvino.student.camera.CameraInterface;
import com.zalvino.student.camera.view.CameraSurfaceView;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.jobtrain.util.JobTrainHelper;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.OSSUtil;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.UserGuideHelper;
import com.zalvino.student.utils.clip.ClipImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the camera, the picture path and the upload URL as mutable fields, which the UI callbacks,
 * the worker thread and the network subscribers all read and write.
 */
public class JobTrainFaceRecognitionActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FaceRecognitionActivity";

    /**
     * Every start overload sets this to true, so the default of false in onCreate applies only
     * when the activity is launched another way.
     */
    public static final String INTENT_EXTRA_KEEP_FILE = "intent_extra_keep_file";
    public static final String INTENT_EXTRA_IS_ENDING_STUDY = "intent_extra_is_ending_study";
    /**
     * Keys for the result intent built in onUploadPictureSuccess; the local path is added only
     * when mKeepFile is true.
     */
    public static final String INTENT_EXTRA_PICTURE_LOCAL_PATH = "intent_extra_picture_local_path";
    public static final String INTENT_EXTRA_PICTURE_URL = "intent_extra_result_picture_url";
    public static final String TRAINING_CHECK = "training_check";

    private CameraSurfaceView mCameraSurfaceView = null;

    /**
     * When true, deleteImageFile leaves the picture on disk, and onUploadPictureSuccess adds its
     * path to the result intent.
     */
    private boolean mKeepFile = false;
    /**
     * Set to false when a camera open starts and true once doOpenCamera returns, so resetCamera
     * and onResume start a new open only after the previous one has finished.
     */
    private Boolean isFinish = false;
    /**
     * Passed unchanged to doStartPreview and never reassigned here.
     */
    private float previewRate = -1.0f;
    /**
     * Time of the last accepted btn_take tap, used by the 1000 ms debounce in onClick.
     */
    private long lastClickTime = 0;

    /**
     * Filled from the saved camera picture or from the clip result, and read by the upload, the
     * result intent and exitUpload.
     */
    private String mLocalSavePicturePath = null;

    private View lay_take_picture;
    private View lay_manual_confirm;
    private TextView tv_label_take;
    private View pb_handling;
    private ImageView iv_photo_preview;
    private ImageView btn_take;
    private TextView tv_info;
    private TextView btn_manual_confirm;
    private TextView tv_face_result_info;
    private TextView tv_title;
    ImageView tv_back;

    /**
     * Starts at 1. The first onResume makes it 2, which is not above 2, so the camera is reopened
     * only from the second resume on.
     */
    private int isFirst = 1;
    private CameraInterface mCameraInterface;
    /**
     * Stays empty unless the upload succeeds, so manual confirm or the no-verification path passes
     * an empty string onward.
     */
    private String mUploadedPicUrl = "";
    /**
     * Set when the server accepts a recognition request; queryFaceRecognitionResult measures its
     * 10-second polling window from here.
     */
    private long mStartFaceRecognitionTime;
    private boolean mIsEndingStudy = false;
    /**
     * Static, so its value is shared by every instance of the activity; onDestroy resets it to
     * false so the next launch does not inherit it.
     */
    public static boolean training_check = false;
    /**
     * Defaults to 0 when the launcher passes no id, and is then used as-is for the AppPrefs and
     * DaoManager lookups.
     */
    private long jobTrain_id;


    /**
     * Passes no jobTrain_id, so onCreate reads 0 for it.
     */
    public static void start(Context context, boolean isEndingStudy) {
        Intent intent = new Intent(context, JobTrainFaceRecognitionActivity.class);
        intent.putExtra(INTENT_EXTRA_KEEP_FILE, true);
        intent.putExtra(INTENT_EXTRA_IS_ENDING_STUDY, isEndingStudy);
        context.startActivity(intent);
    }

    public static void start(Context context, boolean isEndingStudy, long jobTrain_id) {
        Intent intent = new Intent(context, JobTrainFaceRecognitionActivity.class);
        intent.putExtra(INTENT_EXTRA_KEEP_FILE, true);
        intent.putExtra(INTENT_EXTRA_IS_ENDING_STUDY, isEndingStudy);
        intent.putExtra("jobTrain_id", jobTrain_id);
        context.startActivity(intent);
    }
    /**
     * Also posts EventAction code 30 right after starting the activity; onDestroy posts the same
     * code, so subscribers get it at both ends of the screen's life.
     */
    public static void start(Context context, boolean isEndingStudy, long jobTrain_id, boolean isTrainingCheck) {
        Intent intent = new Intent(context, JobTrainFaceRecognitionActivity.class);
        intent.putExtra(INTENT_EXTRA_KEEP_FILE, true);
        intent.putExtra(INTENT_EXTRA_IS_ENDING_STUDY, isEndingStudy);
        intent.putExtra("jobTrain_id", jobTrain_id);
        intent.putExtra("training_check", isTrainingCheck);
        context.startActivity(intent);
        EventBus.getDefault().post(new EventAction<>(30));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_recognition);
        StatusBarUtil.setStatusBarColor(this, -1);
        // Registered here and unregistered at the very end of onDestroy.
        EventManager.register(this);

        Intent intent = getIntent();
        if (intent != null) {
            mKeepFile = intent.getBooleanExtra(INTENT_EXTRA_KEEP_FILE, false);
            mIsEndingStudy = intent.getBooleanExtra(INTENT_EXTRA_IS_ENDING_STUDY, false);
            jobTrain_id = intent.getLongExtra("jobTrain_id", 0);
            training_check = intent.getBooleanExtra("training_check", false);
            // For a process check, back is blocked from the start. initViews later assigns
            // mIsEndingStudy to isback, so this value holds only until the permission grant.
            if (training_check) {
                isback = true;
            }
        }
        // Everything else starts from the permission callback; mCameraInterface and every view
        // field stay null until it reports a grant.
        checkPermissions();
    }


    /**
     * Looks up views from two R classes, then sets the back button, button label and title text
     * from mIsEndingStudy and training_check.
     */
    private void initViews() {
        tv_title = findViewById(com.zalvino.xsj.R.id.tv_title);
        tv_back = (ImageView) findViewById(com.zalvino.xsj.R.id.btn_back);
        tv_back.setOnClickListener(this);
        mCameraSurfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        pb_handling = findViewById(R.id.pb_handling);

        btn_take = (ImageView) findViewById(R.id.btn_take);
        iv_photo_preview = (ImageView) findViewById(R.id.iv_photo_preview);
        tv_info = (TextView) findViewById(com.zalvino.xsj.R.id.tv_info);
        tv_label_take = (TextView) findViewById(R.id.tv_label_take);
        btn_take.setOnClickListener(this);
        btn_take.setVisibility(View.GONE);

        lay_take_picture = findViewById(R.id.lay_take_picture);
        lay_manual_confirm = findViewById(R.id.lay_manual_confirm);
        findViewById(R.id.btn_retake).setOnClickListener(this);
        btn_manual_confirm = (TextView) findViewById(R.id.btn_manual_confirm);
        tv_face_result_info = (TextView) findViewById(R.id.tv_face_result_info);
        btn_manual_confirm.setOnClickListener(this);
        // Replaces the value onCreate set, so back is swallowed only when ending a study.
        isback = mIsEndingStudy;
        // The back button shows only when starting a session: not when ending one and not during a
        // process check.
        tv_back.setVisibility( (!mIsEndingStudy && !training_check)?View.VISIBLE:View.GONE);

        // Picks one of three confirm labels: ending a session wins over a process check, and a
        // session start is the fallback.
        btn_manual_confirm.setText(mIsEndingStudy?"确认是本人正脸，结束练习":(training_check?"确认是本人正脸，继续学习":"确认是本人正脸，开始练习"));

        tv_title.setText(training_check?"过程抓拍":"培训拍照");
    }

    /**
     * While true, onBackPressed returns without leaving. It is cleared on each exit path before
     * finish().
     */
    boolean isback = false;

    /**
     * Blocked entirely while isback is true. Otherwise, if no session timing has started yet, it
     * shows a reminder toast and still goes back.
     */
    @Override
    public void onBackPressed() {
        if (isback) {
            return;
        }
        if (!isStartTimeing){
            ToastUtil.showToast(this,"需要拍照才能开始练习");
        }
        super.onBackPressed();
    }


    /**
     * During a process check with isback false, the back key returns false without reaching super,
     * so it is not passed on to the default handling. In every other case super runs, and
     * onBackPressed then applies isback.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (training_check && !isback) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reopens the camera only after the screen returns to the foreground, only when the last open
     * finished and only when CameraInterface.flag is 0. For example, launch makes isFirst 2 and
     * nothing happens; returning from the background makes it 3 and the camera reopens.
     */
    @Override
    protected void onResume() {
        isFirst++;
        if (isFirst > 2) { // 在第二次回前台的时候才调用
            if (isFinish && CameraInterface.flag == 0) {
                openCameraInThread();
            }
        }
        super.onResume();
    }

    /**
     * Cleanup runs after super inside one try. If permission was refused, mCameraInterface is
     * null, so its onDestroy throws and the exception is printed; deleteImageFile is then not
     * reached.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            training_check = false;
            if (mCameraSurfaceView != null) {
                mCameraSurfaceView = null;
            }

            if (iv_photo_preview != null) {
                ViewUtil.recycleImageView(iv_photo_preview);
            }
            mCameraInterface.onDestroy();
            deleteImageFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so the event post and unregistering happen even when cleanup threw.
        EventBus.getDefault().post(new EventAction<>(30));
        EventManager.unregister(this);
    }

    /**
     * Deletes the picture only when the caller did not ask to keep it and the path names an
     * existing file.
     */
    private void deleteImageFile() {
        if (!mKeepFile
                && !TextUtils.isEmpty(mLocalSavePicturePath) && new File(mLocalSavePicturePath).exists()){
              new File(mLocalSavePicturePath).delete();
        }
    }

    /**
     * Request code matched in onActivityResult for the clip screen's result.
     */
    final int REQUEST_CLIP_IMAGE = 30;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The on-screen back button goes through the same isback and isStartTimeing checks as
            // the hardware key.
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_take:
                // Debounce. With taps at 0 ms and 600 ms the second shows a toast; a tap at 1200
                // ms is accepted and becomes the new lastClickTime.
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastClickTime > 1000) {
                    lastClickTime = currentTimeMillis;
                    // Static flag on CameraInterface; when it is set, the user gets the no-camera
                    // guidance and no picture is taken.
                    if (CameraInterface.isNoCamera) {
                        ToastUtil.showToast(this, "未打开摄像头");
                        UserGuideHelper.onNoCameraPermission(this);
                        return;
                    } else {
                        btn_take.setVisibility(View.GONE);
                        try {
                            // doTakePicture fills the preview view and calls back when capture
                            // ends; saving happens in that callback.
                            mCameraInterface.doTakePicture(mCameraSurfaceView, iv_photo_preview, new CameraSurfaceView.OnTakePictureEndCallback() {
                                @Override
                                public void onTakePictureEndCallback() {
                                    // Waits 500 ms before savePicture runs on the main thread.
                                    new Handler().postDelayed(() -> {
                                        File savePictureFile = mCameraInterface.savePicture();
                                        // Any failure to save or to resolve the path clears isback
                                        // and closes the screen rather than letting the user
                                        // retry.
                                        if (savePictureFile == null || !savePictureFile.exists()) { // 照片保存失败
                                            ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, "照片保存失败，请重新尝试！");
                                            isback = false;
                                            finish();
                                            return;
                                        }
                                        mLocalSavePicturePath = savePictureFile.getAbsolutePath();
                                        if (mLocalSavePicturePath == null || "".equals(mLocalSavePicturePath)) {
                                            ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, "照片获取失败，请重新尝试！");
                                            isback = false;
                                            finish();
                                            return;
                                        }
                                        Log.i(TAG, "图片路径：" + mLocalSavePicturePath);
                                        // Disables further taps on the shutter; resetCamera makes
                                        // it clickable again for a retake.
                                        btn_take.setClickable(false);

                                        if (TextUtils.isEmpty(mLocalSavePicturePath)) {
                                            ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, "照片路径异常,保存失败，请重新尝试！");
                                            isback = false;
                                            finish();
                                            return;
                                        }
                                        // When neither face-verify nor face-match is enabled, the
                                        // upload is skipped, and mUploadedPicUrl stays empty on
                                        // the success path.
                                        if (!UserInfoPrefs.getInstance().getIsFaceVerify() && !UserInfoPrefs.getInstance().getIsFaceMatch()) {
                                            onFaceRecognitionSuccess();
                                            return;
                                        }
                                        onUploadPictureFile();
                                    },500);
                                }
                            });
                            // Runs right after doTakePicture returns, before the delayed save, so
                            // the progress state shows while the picture is being processed.
                            updateUiFaceRecognizing();
                        } catch (Exception e) {
                            ToastUtil.showToast(this, "拍照失败，请重新尝试");
                            isback = false;
                            finish();
                        }
                    }
                } else {
                    ToastUtil.showToast(this, "亲，别点击太快哦，摄像头正在捕捉图像");
                }
                break;
            case R.id.btn_manual_confirm:
                // Manual confirm goes straight to the final step with whatever URL the upload
                // produced, which may be empty.
                onUploadPictureSuccess();
                break;
            case R.id.btn_retake:
                resetCamera();
                break;
        }
    }

    /**
     * Handles only the clip screen's result. Without data the previous path is kept, and the check
     * below ends the screen if it is still empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CLIP_IMAGE) {
            if (data!=null) {
                ClipImageActivity.ClipOptions clipOptions = ClipImageActivity.ClipOptions.createFromBundle(data);
                mLocalSavePicturePath = clipOptions.getOutputPath();
            }

            if (TextUtils.isEmpty(mLocalSavePicturePath)) {
                ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, "照片保存失败，请重新尝试！");
                isback = false;
                finish(); // 照片保存失败
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(mLocalSavePicturePath);
            iv_photo_preview.setImageBitmap(bitmap);
            // Unlike the capture path in onClick, this path checks only face-verify: it uploads
            // when that is on and succeeds directly when it is off.
            if (UserInfoPrefs.getInstance().getIsFaceVerify()) {
                onUploadPictureFile();
            } else {
                onFaceRecognitionSuccess();
            }
        }
    }

    /**
     * Resets the UI even when the surface view is gone; otherwise it shows the live view again,
     * restores the shutter, resets CameraInterface.flag and frees the last capture.
     */
    private void resetCamera() {
        updateUiWaitForTakePicture();
        if (mCameraSurfaceView == null) {
            return;
        }

        mCameraSurfaceView.setVisibility(View.VISIBLE);
        iv_photo_preview.setVisibility(View.GONE);
        btn_take.setClickable(true);
        btn_take.setImageResource(R.drawable.ic_circle_btn_white);
        CameraInterface.flag = 0;
        mCameraInterface.cleanMemory();

        // Skips reopening while an earlier open is still in progress.
        if (isFinish) {
            openCameraInThread();
        }
    }

    /**
     * 打开摄像头
     */
    private void openCameraInThread() {
        isFinish = false;
        tv_info.setText("正在打开摄像头，请稍候...");
        tv_label_take.setVisibility(View.INVISIBLE);
        btn_take.setVisibility(View.INVISIBLE);
        ThreadManager.getInstance().execute(() -> {
            try {
                Thread.sleep(1000);
                mCameraInterface.doOpenCamera(new CameraInterface.OpenCameraListener() {
                    @Override
                    public void onOpenCamera() {
                        try {
                            // Runs on whatever thread doOpenCamera calls back on; a failure here
                            // is moved to the UI thread before any toast or finish.
                            SurfaceHolder surfaceHolder = mCameraSurfaceView.getSurfaceHolder();
                            mCameraInterface.doStartPreview(surfaceHolder, previewRate);
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(() -> {
                                ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, "摄像头打开失败，请重新尝试");
                                // A process check stays open: leaving it would skip the check.
                                if (!training_check) {
                                    isback = false;
                                    finish();
                                }
                            });
                        }
                    }
                });
                isFinish = true;
                Log.i(TAG, "线程打开摄像头完毕" + Thread.activeCount());
                // The views may only be changed on the main thread, so the waiting-for-capture
                // state is posted there.
                runOnUiThread(() -> updateUiWaitForTakePicture());

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The UI states below each set the same group of views, so whichever one ran last fully
     * defines the screen.
     */
    private void updateUiWaitForTakePicture() {
        lay_take_picture.setVisibility(View.VISIBLE);
        lay_manual_confirm.setVisibility(View.GONE);
        btn_take.setVisibility(View.VISIBLE);
        pb_handling.setVisibility(View.GONE);
        tv_info.setText("拍照时,请勿横屏手机。");
        tv_label_take.setVisibility(View.VISIBLE);
    }

    private void updateUiFaceRecognizing() {
        lay_take_picture.setVisibility(View.VISIBLE);
        lay_manual_confirm.setVisibility(View.GONE);
        btn_take.setVisibility(View.GONE);
        pb_handling.setVisibility(View.VISIBLE);
        tv_info.setText("正在验证照片，请稍候……");
        tv_label_take.setVisibility(View.INVISIBLE);
    }

    private void updateUiFaceRecognitionFailed() {
        lay_take_picture.setVisibility(View.VISIBLE);
        lay_manual_confirm.setVisibility(View.GONE);
        tv_info.setText("人脸验证不通过！");
        pb_handling.setVisibility(View.GONE);
        btn_take.setVisibility(View.VISIBLE);
        // The shutter shows a red failure icon; tapping it still triggers a new capture through
        // onClick.
        btn_take.setImageResource(R.drawable.ic_fail_circle_red);
        tv_label_take.setVisibility(View.INVISIBLE);
    }

    private void updateUiFaceRecognitionSuccess() {
        lay_take_picture.setVisibility(View.VISIBLE);
        lay_manual_confirm.setVisibility(View.GONE);
        tv_info.setText(UserInfoPrefs.getInstance().getIsFaceVerify()?"人脸识别成功！":"拍照成功！");
        pb_handling.setVisibility(View.GONE);
        btn_take.setVisibility(View.VISIBLE);
        btn_take.setImageResource(R.drawable.ic_success_circle_green);
        tv_label_take.setVisibility(View.INVISIBLE);
    }

    /**
     * When face-match is required, the confirm button is hidden, so only a retake is offered. The
     * button is not shown again here, so once hidden it stays hidden.
     */
    private void updateUiManualConfirm() {
        lay_take_picture.setVisibility(View.GONE);
        lay_manual_confirm.setVisibility(View.VISIBLE);
        if (UserInfoPrefs.getInstance().getIsFaceMatch()) {
            btn_manual_confirm.setVisibility(View.GONE);
        }
    }

    /**
     * RxPermissions reports one boolean that is true only when all three permissions are granted.
     * On a grant it creates the camera interface, binds the views and opens the camera; on a
     * refusal the dialog's button closes the screen.
     */
    private void checkPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        mCameraInterface = CameraInterface.getInstance(this);
                        initViews();
                        openCameraInThread();
                    } else {
                        new CommonDialog(this).builder()
                                .setTitle("温馨提示")
                                .setTitle("您已经拒绝授予应用拍照、读写权限，这会导致不能拍照，请退出重新进入授权")
                                .setPositiveBtn("确定", view -> finish()).show();
                    }
                });

    }

    /**
     * 上传图片到oss流程
     */
    private void onUploadPictureFile() {
        OSSUtil.uploadFileToOSS(this, mLocalSavePicturePath, new ApiExceptionSubscriber<String>() {
            @Override
            protected void onError(ApiException ex) {
                uploadFileToOssFailed(ex.msg);
            }

            @Override
            public void onNext(String url) {
                mUploadedPicUrl = url;
                faceRecognition();
            }
        });
    }

    /**
     * Shows the same neutral message as the other fallback paths, then switches to the
     * manual-confirm panel.
     */
    private void uploadFileToOssFailed(String msg) {
        ToastUtil.showToast(this, "人脸采集完成，请继续！");
        updateUiManualConfirm();
    }


    /**
     * 拿着oss地址，请求服务器接口进行人脸识别
     */
    private void faceRecognition() {
        ServerApi.faceRecognition(mUploadedPicUrl,
                new ApiExceptionSubscriber<ResponseFaceRecognition>() {
                    @Override
                    protected void onError(ApiException ex) {
                        ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, "人脸采集完成，请继续！");
                        updateUiManualConfirm();
                    }

                    @Override
                    public void onNext(ResponseFaceRecognition responseFaceRecognition) {
                        mStartFaceRecognitionTime = System.currentTimeMillis();
                        queryFaceRecognitionResult(responseFaceRecognition.event_id);
                    }
                });
    }


    /**
     * 请求服务器，查询人脸识别结果
     */
    private void queryFaceRecognitionResult(String event_id) {
        // Preset before each query, so the manual-confirm panel always shows a failure label even
        // when the request itself errors.
        tv_face_result_info.setText("人脸验证不通过");
        ServerApi.queryFaceRecognitionResult(event_id,
                new ApiExceptionSubscriber<List<FaceRecognitionResult>>() {
                    @Override
                    protected void onError(ApiException ex) {
                        ToastUtil.showToast(JobTrainFaceRecognitionActivity.this,
                                UserInfoPrefs.getInstance().getIsFaceMatch() ?"活体验证失败":"人脸采集完成，请继续！");
                        updateUiManualConfirm();
                    }

                    @Override
                    public void onNext(List<FaceRecognitionResult> faceRecognitionResultList) {
                        if (faceRecognitionResultList == null ||
                                faceRecognitionResultList.isEmpty() ||
                                faceRecognitionResultList.get(0).code != 0 ||
                                faceRecognitionResultList.get(0).status == 2) {

                            // Code 80012200L on the first result selects the alternative message
                            // for both the toast and the label.
                            boolean livenessFailed = faceRecognitionResultList != null
                                    && !faceRecognitionResultList.isEmpty()
                                    && faceRecognitionResultList.get(0).code == 80012200L;
                            ToastUtil.showToast(JobTrainFaceRecognitionActivity.this,  livenessFailed? "活体验证失败":"人脸采集完成，请继续！");
                            tv_face_result_info.setText(livenessFailed?"活体验证失败":"人脸验证不通过");
                            updateUiManualConfirm();
                            return;
                        }
                        if (faceRecognitionResultList.get(0).status == 1) {
                            // The score must be at least 70: a score of 69 goes to manual confirm,
                            // and 70 succeeds.
                            if(faceRecognitionResultList.get(0).score<70){
                                ToastUtil.showToast(JobTrainFaceRecognitionActivity.this,"人脸验证不通过！");
                                updateUiManualConfirm();
                                return;
                            }
                            onFaceRecognitionSuccess();

                        } else if (faceRecognitionResultList.get(0).status == 0) {
                            // Polls every 3 s while less than 10 s has passed since submission.
                            // For example, pending results at about 0, 3, 6 and 9 s are queried
                            // again; the check near 12 s sees at least 10000 ms and switches to
                            // manual confirm.
                            long currentTime = System.currentTimeMillis();
                            if (currentTime - mStartFaceRecognitionTime < 10 * 1000) {
                                // 结果未出，3秒后再次查询
                                new Handler().postDelayed(() -> queryFaceRecognitionResult(event_id), 3000);
                            } else {
                                // 超过10秒仍然没有结果，不再查询，转为手动确认
                                ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, "人脸采集完成，请继续！");
                                updateUiManualConfirm();
                            }
                        }
                    }
                });
    }

    /**
     * Shows the success state for one second before the final step runs.
     */
    private void onFaceRecognitionSuccess() {
        updateUiFaceRecognitionSuccess();
        new Handler().postDelayed(this::onUploadPictureSuccess, 1000);
    }

    /**
     * Final step. A process check appends the photo path and current time to the list that
     * AppPrefs stores for jobTrain_id. A session start opens the video list with the URL and path.
     * Ending a session saves the record and uploads it through exitUpload.
     */
    private void onUploadPictureSuccess() {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_PICTURE_URL, mUploadedPicUrl);
        if (mKeepFile) {
            intent.putExtra(INTENT_EXTRA_PICTURE_LOCAL_PATH, mLocalSavePicturePath);
        }
        Log.e(TAG, "mUploadedPicUrl="+mUploadedPicUrl+" " +
                "\r\n mLocalSavePicturePath= "+mLocalSavePicturePath);
        if(training_check){
            ToastUtil.showToast(this,"过程验证完成");
            List<ProcessPhotoAndTime> classHourStudyData = AppPrefs.getInstance().getClassHourStudy(jobTrain_id);
            // AppPrefs may return null when no process photos are stored yet, so a new list is
            // started.
            if(classHourStudyData == null){
                classHourStudyData = new ArrayList<>();
            }
            ProcessPhotoAndTime processPhotoAndTime = new ProcessPhotoAndTime();
            processPhotoAndTime.setPhoto(mLocalSavePicturePath);
            processPhotoAndTime.setPhotoTime(System.currentTimeMillis());
            classHourStudyData.add(processPhotoAndTime);
            AppPrefs.getInstance().setClassHourStudy(jobTrain_id,classHourStudyData);
            finish();
        }else {
            if (!mIsEndingStudy) {
                JobTrainVideoListActivity.Companion.start(JobTrainFaceRecognitionActivity.this, mUploadedPicUrl, mLocalSavePicturePath);
                // Marks timing as started, so onBackPressed no longer shows the reminder toast.
                isStartTimeing = true;
                isback =false;
                finish();
            } else {
                exitUpload();
            }
        }
    }

    /**
     * Saves the end photo into the locally stored session record before uploading it, so the
     * record stays on the device if the upload fails.
     */
    private void exitUpload() {

        JobTrainDB jobTrainDB = DaoManager.getInstance().getJobTrainData(jobTrain_id);

        // With no stored record, for example when jobTrain_id is 0 and no row matches, the screen
        // just closes.
        if (jobTrainDB == null) {
            isback = false;
            finish();
            return;
        }

        // Sets the end time only when it is still 0, so an end time saved earlier is kept.
        if (jobTrainDB.end_time == 0) {
            jobTrainDB.end_time = System.currentTimeMillis();
        }
        jobTrainDB.end_localPath = mLocalSavePicturePath;
        DaoManager.getInstance().saveJobTrainData(jobTrainDB);

        showProgressDialog("正在上传记录...");
        //上传记录
        JobTrainHelper.Companion.uploadRecord(jobTrainDB, new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException ex) {
                dismissProgressDialog();
                ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, "学时上传失败(" + ex.msg + "),等待补传");
                isback = false;
                finish();
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                dismissProgressDialog();
                ToastUtil.showToast(JobTrainFaceRecognitionActivity.this, "学时上传成功!");
                isback = false;

                JobTrainDB jobTrainDB0 = DaoManager.getInstance().getJobTrainData(jobTrainDB._id);
                if (jobTrainDB0 != null) {
                    DaoManager.getInstance().deleteJobTrainData(jobTrainDB0);
                }

                finish();
            }
        });
    }
    /**
     * Set true only on the path that opens the video list; until then onBackPressed shows a
     * reminder toast before leaving.
     */
    boolean isStartTimeing = false;

    Handler handler = new Handler();

}
