/*
 * Runs a camera screen that takes one photo and, depending on user settings, uploads it and asks
 * the server to verify the face before returning to the caller. The camera opens on a background
 * thread. A shutter click saves the picture 500 ms later, then either goes straight to success or
 * runs OSS upload, then faceRecognition, then polling of queryFaceRecognitionResult. Any failure
 * in that chain falls back to a manual-confirm panel, whose button leads to the same
 * onUploadPictureSuccess exit. In training-check mode a one-second handler loop ends the study if
 * no photo is confirmed within training_min minutes. The photo is then stored as a process photo
 * instead of being returned as a result.
 */
package com.zalvino.student.camera.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.ViewUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.FaceRecognitionResult;
import com.zalvino.student.api.data.ProcessPhotoAndTime;
import com.zalvino.student.api.data.ResponseFaceRecognition;
import com.zalvino.student.app.App;
import com.zalvino.student.camera.CameraInterface;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.utils.OSSUtil;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.UserGuideHelper;
import com.zalvino.student.utils.clip.ClipImageActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles the back, retake, shutter and manual-confirm buttons itself through onClick, switching
 * on the view id.
 */
public class FaceRecognitionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 附加数据，原样返回给调用方
     */
    public static final String INTENT_EXTRA_DATA = "intent_extra_data";
    /**
     * When this extra is false, onDestroy deletes the captured file and the local path is left out
     * of the result intent.
     */
    public static final String INTENT_EXTRA_KEEP_FILE = "intent_extra_keep_file";

    /**
     * 是否结束学习
     */
    public static final String INTENT_EXTRA_IS_ENDING_STUDY = "intent_extra_is_ending_study";
    /**
     * Result extra carrying the local photo path, added only when mKeepFile is true.
     */
    public static final String INTENT_EXTRA_PICTURE_LOCAL_PATH = "intent_extra_picture_local_path";
    /**
     * Result extra carrying the OSS URL of the photo. It is null when the upload step was skipped
     * and empty in onUploadPictureFailed.
     */
    public static final String INTENT_EXTRA_PICTURE_URL = "intent_extra_result_picture_url";
    /**
     * Set true by every actionView factory and reset to false in onDestroy.
     */
    public static boolean isStart = false;

    private static final String TAG = "FaceRecognitionActivity";

    /**
     * 权限请求码
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * 相机和存储权限
     */
    private static final String[] permissionManifest = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Nulled in onDestroy; resetCamera returns early when it is null.
     */
    private CameraSurfaceView mCameraSurfaceView = null;
    private ImageView btn_take;
    private ImageView iv_photo_preview;
    private TextView tv_info;
    private TextView tv_label_take;

    private View lay_take_picture;
    private View lay_manual_confirm;
    private TextView tv_face_result_info;
    private View pb_handling;

    /**
     * 是否需要保存文件
     */
    private boolean mKeepFile = false;

    /**
     * Singleton from CameraInterface.getInstance. It is opened in openCameraInThread and released
     * in onDestroy.
     */
    private CameraInterface mCameraInterface;
    /**
     * Caller data passed back untouched in the result intent; null when the caller supplied none.
     */
    private Serializable mSerializableData;

    /**
     * False while a background camera open is in progress and true once doOpenCamera has returned.
     * resetCamera and onResume reopen the camera only when it is true.
     */
    private Boolean isFinish = false;
    /**
     * Screen ratio handed to doStartPreview; it starts at -1.
     */
    private float previewRate = -1f;
    /**
     * Time of the last accepted shutter click, used for the one-second debounce in onClick.
     */
    private long lastClickTime = 0;

    /**
     * Path of the captured or clipped picture. onDestroy deletes this file unless mKeepFile is
     * set.
     */
    private String mLocalSavePicturePath = null;

    private String mUploadedPicUrl;
    /**
     * Time the recognition request was answered; the polling timeout in queryFaceRecognitionResult
     * is measured from it.
     */
    private long mStartFaceRecognitionTime;
    /**
     * Starts at 1 and onResume increments it, so the first resume makes it 2 and only later
     * resumes can reopen the camera.
     */
    private int isFirst = 1;
    private boolean mIsEndingStudy = false;
    /**
     * Countdown limit in minutes: 5 × 60 = 300 counted ticks before countTime ends the study.
     */
    private int training_min = 5;
    private TextView btn_manual_confirm;
    ImageView tv_back;

    /**
     * Static flag for process-check mode. onCreate and onDestroy both reset it, so it reflects the
     * instance most recently created.
     */
    public static boolean training_check = false;

    /**
     * Factory that keeps the picture file, carries the ending-study flag and sends no extra data.
     */
    public static Intent actionView(Context context, boolean isEndingStudy) {
        isStart = true;
        Intent i = new Intent(context, FaceRecognitionActivity.class);
        i.putExtra(INTENT_EXTRA_KEEP_FILE, true);
        i.putExtra(INTENT_EXTRA_IS_ENDING_STUDY, isEndingStudy);
        return i;
    }

    /**
     * Same as the two-argument factory, plus the training flag that puts the screen into
     * process-check mode.
     */
    public static Intent actionView(Context context, boolean isEndingStudy, boolean isTraning) {
        isStart = true;
        Intent i = new Intent(context, FaceRecognitionActivity.class);
        i.putExtra(INTENT_EXTRA_KEEP_FILE, true);
        i.putExtra(INTENT_EXTRA_IS_ENDING_STUDY, isEndingStudy);
        i.putExtra(TRAINING_CHECK, isTraning);
        return i;
    }

    /**
     * General factory. A null serializable is simply not added, so onCreate reads null back from
     * getSerializableExtra.
     */
    public static Intent actionView(Context context, Serializable serializable, boolean keepFile, boolean endingStudy) {
        isStart = true;
        Intent i = new Intent(context, FaceRecognitionActivity.class);
        if (serializable != null) {
            i.putExtra(INTENT_EXTRA_DATA, serializable);
        }
        i.putExtra(INTENT_EXTRA_KEEP_FILE, keepFile);
        i.putExtra(INTENT_EXTRA_IS_ENDING_STUDY, endingStudy);
        return i;
    }

    public static final String TRAINING_CHECK = "training_check";
    /**
     * Request code checked in onActivityResult for the ClipImageActivity result.
     */
    final int REQUEST_CLIP_IMAGE = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_face_recognition);

        StatusBarUtil.setStatusBarColor(this, 0xFFFFFFFF);

        // Registers for EventBus so onEventComing can close the screen; onDestroy unregisters.
        EventManager.register(this);

        Intent i = getIntent();
        // Reset before reading the intent, so an intent without the training extra does not
        // inherit true from an earlier instance.
        training_check = false;
        if (i != null) {
            mSerializableData = i.getSerializableExtra(INTENT_EXTRA_DATA);
            mKeepFile = i.getBooleanExtra(INTENT_EXTRA_KEEP_FILE, false);
            mIsEndingStudy = i.getBooleanExtra(INTENT_EXTRA_IS_ENDING_STUDY, false);
            training_check = i.getBooleanExtra(TRAINING_CHECK, false);
        }

        // Runtime permissions exist only from Android M. The request is asynchronous, and the
        // camera open below does not wait for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }

        mCameraInterface = CameraInterface.getInstance(this);

        initViews();

        // Must run after initViews, because openCameraInThread writes to tv_info, tv_label_take
        // and btn_take at once.
        openCameraInThread();
    }

    private void initViews() {

        // This id and tv_info come from the com.zalvino.xsj R class rather than this module's R.
        tv_back = findViewById(com.zalvino.xsj.R.id.btn_back);
        tv_back.setOnClickListener(this);
        mCameraSurfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        pb_handling = findViewById(R.id.pb_handling);
        btn_take = (ImageView) findViewById(R.id.btn_take);
        iv_photo_preview = (ImageView) findViewById(R.id.iv_photo_preview);
        tv_info = findViewById(com.zalvino.xsj.R.id.tv_info);
        tv_label_take = findViewById(R.id.tv_label_take);

        btn_take.setOnClickListener(this);
        // The shutter stays hidden until the camera open finishes and updateUiWaitForTakePicture
        // shows it.
        btn_take.setVisibility(View.GONE);

        lay_take_picture = findViewById(R.id.lay_take_picture);
        lay_manual_confirm = findViewById(R.id.lay_manual_confirm);

        findViewById(R.id.btn_retake).setOnClickListener(this);
        btn_manual_confirm = findViewById(R.id.btn_manual_confirm);
        tv_face_result_info = findViewById(R.id.tv_face_result_info);
        btn_manual_confirm.setOnClickListener(this);

        // In training or ending-study mode, back is blocked (isback true) and the back button is
        // hidden. Only training mode starts the countdown. The confirm button label differs for
        // each of the three modes.
        if (training_check) {
            isback = true;
            tv_back.setVisibility(View.GONE);
            btn_manual_confirm.setText("确认是本人正脸，继续学习");
            countTime();
        } else {
            if (mIsEndingStudy) {
                isback = true;
                tv_back.setVisibility(View.GONE);
                btn_manual_confirm.setText("确认是本人正脸，结束学习");
            } else {
                isback = false;
                btn_manual_confirm.setText("确认是本人正脸，开始学习");
            }

        }

    }

    /**
     * Set true on a successful photo when not ending study; onBackPressed warns while it is still
     * false.
     */
    boolean isStartTimeing;
    /**
     * Seconds counted by countTime, advanced only while App.isHeartbeatLooping is true.
     */
    int current_time = 0;
    /**
     * Main-thread handler that drives countTime; onDestroy clears all of its pending callbacks.
     */
    Handler handler = new Handler();
    /**
     * Cleared to stop the countTime loop, both on success in training mode and in onDestroy.
     */
    boolean isCountTime = true;
    /**
     * When true, back presses are swallowed; every path that calls finish first sets it false.
     */
    boolean isback = false;

    @Override
    public void onBackPressed() {
        // With isback true the press is ignored entirely, so the user cannot leave during a
        // training or ending check.
        if (isback) {
        } else {
            // Warns when leaving before any photo succeeded, then leaves anyway.
            if (!isStartTimeing) {
                ToastUtil.showToast(this, "需要拍照才能开始培训计时");
            }
            super.onBackPressed();
        }

    }

    /**
     * Sizes the surface view to the full screen metrics and records the screen rate used for the
     * preview.
     */
    private void initViewParams() {
        ViewGroup.LayoutParams params = mCameraSurfaceView.getLayoutParams();
        Point p = AppUtil.getScreenMetrics(this);
        params.width = p.x;
        params.height = p.y;
        previewRate = AppUtil.getScreenRate(FaceRecognitionActivity.this);
        mCameraSurfaceView.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        isFirst++;
        //首次进入页面时摄像头已在 onCreate 中打开，之后的 resume 才需要重新打开
        if (isFirst > 2) {
            // Reopens only if the previous open has completed and CameraInterface.flag is 0.
            if (isFinish && CameraInterface.flag == 0) {
                openCameraInThread();
            }
        }
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // The countdown is stopped and its pending callbacks removed, so countTime cannot call
        // finish after destroy.
        super.onDestroy();
        isCountTime = false;
        handler.removeCallbacksAndMessages(null);
        try {
            // Static flags are reset so the next launch starts clean.
            isStart = false;
            training_check = false;
            if (mCameraSurfaceView != null) {
                mCameraSurfaceView = null;
            }
            if (iv_photo_preview != null) {
                ViewUtil.recycleImageView(iv_photo_preview);
            }
            // Releases the camera, then deletes the photo unless it is kept. Exceptions are
            // printed and swallowed so that EventBus unregistering below still runs.
            mCameraInterface.onDestroy();
            deleteImageFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventManager.unregister(this);
    }

    private void deleteImageFile() {
        // Deletes only when the file is not to be kept and a path was actually recorded.
        if (!mKeepFile && !TextUtils.isEmpty(mLocalSavePicturePath)) {
            File file = new File(mLocalSavePicturePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.zalvino.xsj.R.id.btn_back: {
                onBackPressed();
                break;
            }
            case R.id.btn_retake: {
                resetCamera();
                break;
            }
            case R.id.btn_take: {
                long currentTime = System.currentTimeMillis();
                // Debounce example: a click at 10,500 ms after one at 10,000 ms gives 500 ≤ 1000,
                // so it toasts and breaks without updating lastClickTime.
                if ((currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                } else {
                    ToastUtil.showToast(this, "亲，别点击太快哦，摄像头正在捕捉图像");
                    break;
                }

                // Without a camera the user gets a toast and the permission guide, and no picture
                // is taken.
                if (CameraInterface.isNoCamera) {
                    ToastUtil.showToast(this, "未打开摄像头");
                    UserGuideHelper.onNoCameraPermission(this);
                    return;
                }
                // Hidden at once so a second capture cannot start while this one is processed.
                btn_take.setVisibility(View.GONE);
                try {
                    // The doTakePicture callback posts the save 500 ms later on a handler created
                    // on the main thread, so the UI work below runs on the main thread.
                    mCameraInterface.doTakePicture(mCameraSurfaceView, iv_photo_preview, () -> new Handler().postDelayed(() -> {
                        File file = mCameraInterface.savePicture();

                        if (file != null && file.exists()) {
                            mLocalSavePicturePath = file.getAbsolutePath();
                            if (mLocalSavePicturePath == null || "".equals(mLocalSavePicturePath)) {
                                ToastUtil.showToast(this, "照片获取失败，请重新尝试！");
                                isback = false;
                                finish();
                                return;
                            }
                            Log.i(TAG, "图片路径：" + mLocalSavePicturePath);
                            // Outside training mode, ClassHourUtil.onStudyEnd is called as soon as
                            // a file is saved, before any verification.
                            if (!training_check) {
                                ClassHourUtil.onStudyEnd();
                            }
                            // The shutter stays unclickable until resetCamera re-enables it.
                            btn_take.setClickable(false);
                            if (TextUtils.isEmpty(mLocalSavePicturePath)) {
                                ToastUtil.showToast(this, "照片路径异常,保存失败，请重新尝试！");
                                isback = false;
                                finish();
                                return;
                            }
                            // Upload and server verification run when either the verify or the
                            // match preference is on; otherwise the photo counts as successful at
                            // once.
                            if (UserInfoPrefs.getInstance().getIsFaceVerify() || UserInfoPrefs.getInstance().getIsFaceMatch()) {
                                onUploadPictureFile();
                            } else {
                                onFaceRecognitionSuccess();
                            }
                        } else {
                            ToastUtil.showToast(this, "照片保存失败，请重新尝试！");
                            isback = false;
                            finish();
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                        }
                    }, 500));
                    // The UI switches to the verifying state right away, before the delayed save
                    // has run.
                    updateUiFaceRecognizing();
                } catch (Exception e) {
                    ToastUtil.showToast(this, "拍照失败，请重新尝试");
                    isback = false;
                    finish();
                }
                break;
            }
            case R.id.btn_manual_confirm: {
                // Manual confirm goes straight to the success exit, with whatever upload URL
                // exists, possibly null.
                onUploadPictureSuccess();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The clip result's output path replaces the current one; if data is null, the previous
        // path is kept and then checked.
        if (requestCode == REQUEST_CLIP_IMAGE) {
            if (data != null) {
                ClipImageActivity.ClipOptions clipOptions = ClipImageActivity.ClipOptions.createFromBundle(data);
                mLocalSavePicturePath = clipOptions.getOutputPath();
            }

            if (TextUtils.isEmpty(mLocalSavePicturePath)) {

                ToastUtil.showToast(this, "照片保存失败，请重新尝试！");
                isback = false;
                finish();
                return;
            }

            iv_photo_preview.setImageBitmap(BitmapFactory.decodeFile(mLocalSavePicturePath));

            // Unlike the shutter path, only the verify preference is checked here before
            // uploading.
            if (UserInfoPrefs.getInstance().getIsFaceVerify()) {
                onUploadPictureFile();
            } else {
                onFaceRecognitionSuccess();
            }
        }
    }

    private void resetCamera() {
        // The UI is reset first, even when the surface view is already gone and the method
        // returns.
        updateUiWaitForTakePicture();

        if (mCameraSurfaceView == null) {
            return;
        }
        mCameraSurfaceView.setVisibility(View.VISIBLE);
        iv_photo_preview.setVisibility(View.GONE);

        btn_take.setClickable(true);
        btn_take.setImageResource(R.drawable.ic_circle_btn_white);

        // The camera flag and cached image memory are cleared before reopening. The reopen happens
        // only if no open is still in flight.
        CameraInterface.flag = 0;
        mCameraInterface.cleanMemory();

        if (isFinish) {
            openCameraInThread();
        }
    }

    private void openCameraInThread() {
        // Marks the open as in progress, so resetCamera and onResume will not start another one.
        isFinish = false;
        tv_info.setText("正在打开摄像头，请稍候...");
        tv_label_take.setVisibility(View.INVISIBLE);
        btn_take.setVisibility(View.INVISIBLE);

        // The camera is opened off the main thread after a one-second sleep; preview start and UI
        // updates are handed back through callbacks.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
                // The callback starts the preview on the surface view's holder. A failure there
                // toasts on the UI thread and closes the screen unless in process-check mode.
                mCameraInterface.doOpenCamera(() -> {
                    try {
                        SurfaceHolder surfaceHolder = mCameraSurfaceView.getSurfaceHolder();
                        mCameraInterface.doStartPreview(surfaceHolder, previewRate);
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> {
                            ToastUtil.showToast(this, "摄像头打开失败，请重新尝试");
                            // The process check stays open: its timer must still end the study.
                            if (!training_check) {
                                isback = false;
                                finish();
                            }
                        });
                    }
                });
                // Set once doOpenCamera returns. The UI change is posted to the main thread
                // because views cannot be touched from this worker thread.
                isFinish = true;
                Log.i(TAG, "线程打开摄像头完毕" + Thread.activeCount());
                runOnUiThread(this::updateUiWaitForTakePicture);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Ready-to-shoot state: shutter and hint visible, progress and manual panel hidden.
     */
    private void updateUiWaitForTakePicture() {
        lay_take_picture.setVisibility(View.VISIBLE);
        lay_manual_confirm.setVisibility(View.GONE);
        btn_take.setVisibility(View.VISIBLE);
        pb_handling.setVisibility(View.GONE);
        tv_info.setText("拍照时,请勿横屏手机。");
        tv_label_take.setVisibility(View.VISIBLE);
    }

    /**
     * Verifying state: shutter hidden and progress shown while the save, upload and queries run.
     */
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
        btn_take.setImageResource(R.drawable.ic_fail_circle_red);
        tv_label_take.setVisibility(View.INVISIBLE);
    }

    /**
     * The success text depends on whether face verification was on; the shutter shows a green
     * success image.
     */
    private void updateUiFaceRecognitionSuccess() {
        lay_take_picture.setVisibility(View.VISIBLE);
        lay_manual_confirm.setVisibility(View.GONE);
        if (UserInfoPrefs.getInstance().getIsFaceVerify()) {
            tv_info.setText("人脸识别成功！");
        } else {
            tv_info.setText("拍照成功！");
        }
        pb_handling.setVisibility(View.GONE);
        btn_take.setVisibility(View.VISIBLE);
        btn_take.setImageResource(R.drawable.ic_success_circle_green);
        tv_label_take.setVisibility(View.INVISIBLE);
    }

    /**
     * Swaps the shooting panel for the manual panel. When face match is required the confirm
     * button is hidden, leaving only retake.
     */
    private void updateUiManualConfirm() {
        lay_take_picture.setVisibility(View.GONE);
        lay_manual_confirm.setVisibility(View.VISIBLE);
        if (UserInfoPrefs.getInstance().getIsFaceMatch()) {
            btn_manual_confirm.setVisibility(View.GONE);
        }
    }

    /**
     * Checks all three permissions and, if any is missing, requests all of them in one call.
     */
    private void checkPermissions() {
        int result = PackageManager.PERMISSION_GRANTED;
        for (String permission : permissionManifest) {
            int status = PermissionChecker.checkSelfPermission(this, permission);
            if (status != PackageManager.PERMISSION_GRANTED) {
                result = PackageManager.PERMISSION_DENIED;
            }
        }
        if (result != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissionManifest, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Toasts once per denied permission. The read and write permissions share one message,
            // so it can appear twice.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    String permissionName = null;
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        permissionName = "尚未打开摄像头权限";
                    }
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])
                            || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        permissionName = "尚未打开手机读写权限";
                    }
                    if (permissionName != null) {
                        ToastUtil.showToast(this, permissionName);
                    }
                }
            }
        }
    }

    private void onUploadPictureFile() {
        // Uploads the local file. On success it stores the URL and submits it for recognition; on
        // error it falls back to manual confirm.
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

    //OSS上传失败
    private void uploadFileToOssFailed(String value) {
        ToastUtil.showToast(this, "人脸采集完成，请继续！");
        updateUiManualConfirm();
    }

    private void faceRecognition() {
        ServerApi.faceRecognition(mUploadedPicUrl, new ApiExceptionSubscriber<ResponseFaceRecognition>() {
            @Override
            protected void onError(ApiException ex) {
                ToastUtil.showToast(FaceRecognitionActivity.this, "人脸采集完成，请继续！");
                updateUiManualConfirm();
            }

            @Override
            public void onNext(ResponseFaceRecognition responseFaceRecognition) {
                // The polling clock starts when the submission is answered, not when the first
                // query returns.
                mStartFaceRecognitionTime = System.currentTimeMillis();
                queryFaceRecognitionResult(responseFaceRecognition.event_id);
            }
        });
    }

    private void queryFaceRecognitionResult(String eventId) {
        // Default text for the manual panel, replaced below when a result entry exists.
        tv_face_result_info.setText("人脸验证不通过");
        ServerApi.queryFaceRecognitionResult(eventId, new ApiExceptionSubscriber<List<FaceRecognitionResult>>() {
            @Override
            protected void onError(ApiException ex) {
                ToastUtil.showToast(FaceRecognitionActivity.this, UserInfoPrefs.getInstance().getIsFaceMatch() ? "活体验证失败" : "人脸采集完成，请继续！");
                updateUiManualConfirm();
            }

            @Override
            public void onNext(List<FaceRecognitionResult> faceRecognitionResultList) {
                // Only the first entry is examined. A null or empty list, a non-zero code or
                // status 2 all end in the manual panel.
                if (faceRecognitionResultList == null || faceRecognitionResultList.isEmpty() || faceRecognitionResultList.get(0).code != 0 || faceRecognitionResultList.get(0).status == 2) {
                    String title = "人脸采集完成，请继续！";
                    if (faceRecognitionResultList == null || faceRecognitionResultList.isEmpty()) {
                    } else {
                        // One specific result code changes the toast and panel text to the
                        // liveness-failure message; any other code keeps the generic text.
                        title = faceRecognitionResultList.get(0).code == 80012200 ? "活体验证失败" : title;
                    }

                    ToastUtil.showToast(FaceRecognitionActivity.this, title);
                    if (faceRecognitionResultList != null && !faceRecognitionResultList.isEmpty()) {
                        tv_face_result_info.setText(faceRecognitionResultList.get(0).code == 80012200 ? "活体验证失败" : "人脸验证不通过");
                    }
                    updateUiManualConfirm();
                    return;
                }

                if (faceRecognitionResultList.get(0).status == 1) {
                    // Status 1 is a finished result; a score of 69 is rejected to manual confirm,
                    // while 70 or more succeeds.
                    if (faceRecognitionResultList.get(0).score < 70) {
                        ToastUtil.showToast(FaceRecognitionActivity.this, "人脸验证不通过！");
                        updateUiManualConfirm();
                        return;
                    }

                    onFaceRecognitionSuccess();
                } else if (faceRecognitionResultList.get(0).status == 0) {

                    // 结果未出时每 3 秒轮询一次，最多 10 秒
                    long currentTime = System.currentTimeMillis();
                    // With fast responses, queries run at about 0, 3, 6, 9 and 12 s. At 12 s the
                    // elapsed 12000 ≥ 10000, so polling stops and manual confirm is shown. Any
                    // status other than 0, 1 or 2 leaves the UI unchanged.
                    if ((currentTime - mStartFaceRecognitionTime) < 10000) {

                        new Handler().postDelayed(() -> {
                            queryFaceRecognitionResult(eventId);
                        }, 3000);
                    } else {
                        ToastUtil.showToast(FaceRecognitionActivity.this, "人脸采集完成，请继续！");
                        updateUiManualConfirm();
                    }
                }
            }
        });
    }

    /**
     * Shows the success state for one second, then leaves through onUploadPictureSuccess.
     */
    private void onFaceRecognitionSuccess() {
        updateUiFaceRecognitionSuccess();
        new Handler().postDelayed(() -> {
            onUploadPictureSuccess();
        }, 1000);
    }


    /**
     * Builds the result intent with the caller data, the upload URL and, if kept, the local path.
     */
    private void onUploadPictureSuccess() {
        Intent i = new Intent();
        i.putExtra(INTENT_EXTRA_DATA, mSerializableData);
        i.putExtra(INTENT_EXTRA_PICTURE_URL, mUploadedPicUrl);
        if (mKeepFile) {
            i.putExtra(INTENT_EXTRA_PICTURE_LOCAL_PATH, mLocalSavePicturePath);
        }
        // Only a start-of-study success marks timing as started.
        if (!mIsEndingStudy) {
            isStartTimeing = true;
        }
        // In process-check mode no result is set. The photo path and time are appended to the list
        // stored under the latest unfinished class hour's id, and the countdown is stopped.
        if (training_check) {
            ToastUtil.showToast(this, "过程验证完成");
            List<ProcessPhotoAndTime> processPhotos = AppPrefs.getInstance().getClassHourStudy(ClassHourUtil.getLatestUnfinishedClassHour()._id);
            if (processPhotos == null) {
                processPhotos = new ArrayList<>();
            }
            ProcessPhotoAndTime processPhoto = new ProcessPhotoAndTime();
            processPhoto.setPhoto(mLocalSavePicturePath);
            processPhoto.setPhotoTime(System.currentTimeMillis());
            processPhotos.add(processPhoto);
            AppPrefs.getInstance().setClassHourStudy(ClassHourUtil.getLatestUnfinishedClassHour()._id, processPhotos);
            isCountTime = false;
        } else {
            setResult(RESULT_OK, i);
        }

        isback = false;
        finish();
    }

    /**
     * Reschedules itself every second and counts only while the heartbeat loop runs. At 300
     * counted ticks it ends and removes the study hour and closes the screen, so paused heartbeats
     * can stretch the wall time beyond five minutes.
     */
    public void countTime() {
        if (!isCountTime) {
            return;
        }
        handler.postDelayed(() -> {
            if (current_time >= (training_min * 60)) {
                ToastUtil.showToast(this, "过程验证超时！即将结束培训");
                ClassHourUtil.endStudyHourAndRemove();
                isCountTime = false;
                finish();
                return;
            }
            if (App.isHeartbeatLooping) {
                current_time++;
            }
            countTime();
        }, 1000);
    }

    /**
     * Delivered on the main thread; event code 22 closes the screen and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComing(EventAction action) {
        if (action.code == 22) {
            finish();
        }
    }

    /**
     * Returns RESULT_OK with an empty URL string instead of null, plus the caller data and, if
     * kept, the local path.
     */
    private void onUploadPictureFailed() {
        Intent i = new Intent();
        i.putExtra(INTENT_EXTRA_DATA, mSerializableData);
        i.putExtra(INTENT_EXTRA_PICTURE_URL, "");
        if (mKeepFile) {
            i.putExtra(INTENT_EXTRA_PICTURE_LOCAL_PATH, mLocalSavePicturePath);
        }
        setResult(RESULT_OK, i);
        isback = false;
        finish();
    }
}
