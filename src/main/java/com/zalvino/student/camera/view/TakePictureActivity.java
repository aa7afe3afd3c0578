/*
 * Runs a full-screen camera page that opens the camera on a background thread, lets the user
 * shoot, review, retake or confirm a photo, and returns the result to the caller. Confirming saves
 * the picture off the main thread, uploads it through OSSUtil, and finishes with the uploaded URL;
 * any failure finishes with an empty URL instead. A main-thread Handler carries the camera-opened
 * and upload-failed events back to the views. isFinish, isFirst and the static
 * CameraInterface.flag together decide when onResume or a retake reopens the camera. The local
 * file is deleted after upload and on destroy unless the caller asked to keep it.
 */
package com.zalvino.student.camera.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.ViewUtil;
import com.zalvino.student.R;
import com.zalvino.student.camera.CameraInterface;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.misc.view.LoadingDialog;
import com.zalvino.student.utils.OSSUtil;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.UserGuideHelper;

import java.io.File;
import java.io.Serializable;

/**
 * 拍照页面
 */
public class TakePictureActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TakePictureActivity";

    /**
     * Extra key used twice: it carries the caller's Serializable in, and the same object is echoed
     * back in every result Intent.
     */
    public static final String INTENT_EXTRA_DATA = "intent_extra_data";
    /**
     * Boolean extra; when true, the captured file survives upload and destroy, and its path is
     * returned on failure.
     */
    public static final String INTENT_EXTRA_KEEP_FILE = "intent_extra_keep_file";
    // 拍照后的图片地址
    public static final String INTENT_EXTRA_PICTURE_URL = "intent_extra_result_picture_url";
    /**
     * Result key for the local file path, set only on the failure result and only when mKeepFile
     * is true.
     */
    public static final String INTENT_EXTRA_PICTURE_LOCAL_PATH = "intent_extra_picture_local_path";
    private CameraSurfaceView surfaceView = null;
    /**
     * Set false when an open starts and true once doOpenCamera has returned; a retake or a later
     * resume reopens the camera only when it is true.
     */
    private Boolean isFinish = false;
    /**
     * Stays -1 until initViewParams sets it from the screen; the open thread reads it only after
     * its one-second sleep.
     */
    private float previewRate = -1f;
    /**
     * img shows the captured picture; imgDiss is the retake button and imgTake confirms the shot
     * and uploads it.
     */
    private ImageView img, imgDiss, imgTake;        //重拍，拍照后显示的图片;
    private RelativeLayout relativeLayout;
    private ImageButton takeBtn;
    private CameraInterface cameraInterface;

    private LoadingDialog loadingDialog;
    /**
     * Time in milliseconds of the last accepted shutter press, used for the one-second debounce in
     * onClick.
     */
    private long lastClickTime = 0;

    /**
     * Absolute path of the saved photo, null until savePicture succeeds; read by deleteImageFile
     * and by the failure result.
     */
    private String imgPath = null;

    /**
     * Requested as one batch when any of them is missing, so already-granted entries are asked for
     * again.
     */
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSION_REQUEST_CODE = 1;

    private Serializable mSerializableData;

    private static final int MSG_CAMERA_OPENED = 1011;
    private static final int MSG_PIC_UPLOAD_FAIL = 1012;
    /**
     * Starts at 1 and is incremented at the start of every onResume, so the first resume makes it
     * 2 and only the second and later resumes pass the "> 2" test.
     */
    private int isFirst = 1;

    /**
     * 是否保存文件，默认不保存文件
     */
    private boolean mKeepFile = false;

    public static Intent actionView(Context context) {
        return new Intent(context, TakePictureActivity.class);
    }

    /**
     * The keep-file extra is always written, but the data extra only when data is non-null, so a
     * null data object comes back as null in the result.
     */
    public static Intent actionView(Context context, Serializable data, boolean keepFile) {
        Intent intent = new Intent(context, TakePictureActivity.class);
        if (data != null) {
            intent.putExtra(INTENT_EXTRA_DATA, data);
        }
        intent.putExtra(INTENT_EXTRA_KEEP_FILE, keepFile);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_picture);
        Intent intent = getIntent();
        if (intent != null) {
            mSerializableData = intent.getSerializableExtra(INTENT_EXTRA_DATA);
            mKeepFile = intent.getBooleanExtra(INTENT_EXTRA_KEEP_FILE, false);
        }
        // Runtime permissions apply from API 23; the request is asynchronous, so the camera thread
        // below starts without waiting for the answer.
        if (Build.VERSION.SDK_INT >= 23) {
            permissionCheck();
        }
        cameraInterface = CameraInterface.getInstance(this);

        initUI();
        // openThread starts before initViewParams runs; this order relies on the thread's
        // one-second sleep to let previewRate be set before the preview starts.
        openThread();
        initViewParams();
    }

    private void initUI() {
        loadingDialog = new LoadingDialog(this);

        surfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        takeBtn = (ImageButton) findViewById(R.id.btn_take);
        img = (ImageView) findViewById(R.id.myPhoto);
        imgDiss = (ImageView) findViewById(R.id.dismiss);
        imgTake = (ImageView) findViewById(R.id.takePhoto);

        relativeLayout = (RelativeLayout) findViewById(R.id.layout);
        imgTake.setOnClickListener(this);
        imgDiss.setOnClickListener(this);
        takeBtn.setOnClickListener(this);

        // The shutter stays hidden until the handler receives MSG_CAMERA_OPENED.
        takeBtn.setVisibility(View.GONE);
    }

    /**
     * 计算预览视图的宽高，以保证全屏预览
     */
    private void initViewParams() {
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        Point p = AppUtil.getScreenMetrics(this);
        // The surface is sized to the full screen, e.g. 1080 x 1920 pixels from getScreenMetrics,
        // rather than to the camera's preview size.
        params.width = p.x;
        params.height = p.y;
        previewRate = AppUtil.getScreenRate(this);
        surfaceView.setLayoutParams(params);
    }

    /**
     * Built on the main thread with no Looper argument, so it is bound to the main looper, and
     * background callbacks can post through it to touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any message re-enables the confirm button, which also undoes the setClickable(false)
            // made when an upload starts.
            imgTake.setClickable(true);
            switch (msg.what) {
                case MSG_CAMERA_OPENED:
                    takeBtn.setVisibility(View.VISIBLE);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case MSG_PIC_UPLOAD_FAIL:
                    Log.d(TAG, "照片上传失败");
                    uploadPhotoFinish();
                    Toast.makeText(TakePictureActivity.this, "照片上传失败", Toast.LENGTH_SHORT).show();
                    // Ends the page with an empty URL, and with the local path when mKeepFile is
                    // set.
                    onUploadPictureFailed();
                    break;
                default:
                    break;
            }
        }
    };

    private void openThread() {
        // Reset first so a retake or resume during this open cannot start a second open.
        isFinish = false;
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            // Not cancelable while opening, so the user cannot dismiss it before the shutter
            // appears.
            loadingDialog.setCancelable(false);
        }
        Thread openThread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    // A page left during the sleep has already released the camera in onDestroy.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // The preview starts inside the open callback, using the surface holder and
                    // the full-screen rate; preview errors are only printed, and the page still
                    // reports the camera as opened.
                    cameraInterface.doOpenCamera(() -> {
                        try {
                            SurfaceHolder holder = surfaceView.getSurfaceHolder();
                            cameraInterface.doStartPreview(holder, previewRate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    isFinish = true;
                    handler.sendMessage(handler.obtainMessage(MSG_CAMERA_OPENED));

                    Log.i("messon", "线程打开摄像头完毕" + Thread.activeCount());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        openThread.start();
    }

    private void uploadPhotoFinish() {
        // The file is removed before the dialog closes, on both success and failure; with
        // mKeepFile true the file stays.
        deleteImageFile();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void deleteImageFile() {
        // The path must be non-empty and the file must exist; a path that was never set does
        // nothing.
        if (!mKeepFile && !TextUtils.isEmpty(imgPath)) {
            if (new File(imgPath).exists()) {
                new File(imgPath).delete();
            }
        }
    }

    private String getUploadedFileUrl(String endpoint, String bucketName, String fileName) {
        StringBuffer sb = new StringBuffer();

        sb.append("http://");
        sb.append(bucketName);
        sb.append(".");
        sb.append(endpoint.replace("http://", ""));
        if (!endpoint.endsWith("/")) {
            sb.append("/");
        }
        sb.append(fileName);
        return sb.toString();
    }

    @Override
    protected void onResume() {
        isFirst++;
        Log.i("xxxxxxxxxx", isFirst + "");
        Log.i("flag", CameraInterface.flag + "");
        // All three must hold: a second or later resume, a finished earlier open, and
        // CameraInterface.flag equal to 0, the value the retake button writes.
        if (isFirst > 2 && isFinish && CameraInterface.flag == 0) {     //释放画面暂停再返回页面
            openThread();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (surfaceView != null) {
            surfaceView = null;
        }
        if (img != null) {
            ViewUtil.recycleImageView(img);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (handler != null) {
            // Pending upload-failure messages are dropped so they do not call finish or show a
            // toast after the activity is gone.
            handler.removeMessages(MSG_PIC_UPLOAD_FAIL);
        }
        // The camera is released after the views are dropped, and deleteImageFile then removes the
        // unkept photo.
        cameraInterface.onDestroy();
        deleteImageFile();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_take:
                long currentTime = System.currentTimeMillis();
                // Strictly more than 1000 ms is required: a press at 5000 after one at 4500
                // differs by 500 and is rejected with a toast, and a gap of exactly 1000 is
                // rejected too.
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;

                    if (CameraInterface.isNoCamera) {
                        Toast.makeText(this, "未打开摄像头", Toast.LENGTH_SHORT).show();
                        UserGuideHelper.onNoCameraPermission(this);
                        return;
                    }

                    // Shows the review layout with the retake and confirm buttons, and hides the
                    // shutter so it cannot fire twice during capture.
                    relativeLayout.setVisibility(View.VISIBLE);
                    takeBtn.setVisibility(View.GONE);

                    try {
                        cameraInterface.doTakePicture(surfaceView, img, () -> {

                        });
                    } catch (Exception e) {
                        Toast.makeText(this, "拍照失败，请重新尝试", Toast.LENGTH_LONG).show();
                        // A capture exception ends the page right away, with imgPath possibly
                        // still null.
                        onUploadPictureFailed();
                    }
                } else {
                    Toast.makeText(this, "亲，别点击太快哦，摄像头正在捕捉图像", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.takePhoto:
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                    // Unlike the opening dialog, this one can be cancelled while saving and
                    // uploading.
                    loadingDialog.setCancelable(true);
                }
                // Blocks repeated confirms until a failure path or a handler message re-enables
                // it.
                imgTake.setClickable(false);
                ThreadManager.getInstance().execute(() -> {
                    // savePicture runs on a pool thread; it may return null or a file that does
                    // not exist, and both go to the save-failure branch.
                    File photoFile = cameraInterface.savePicture();
                    // Views, the dialog and toasts are touched on the main thread only.
                    runOnUiThread(() -> {
                        if ((photoFile != null) && (photoFile.exists())) {
                            imgPath = photoFile.getAbsolutePath();
                            if ((imgPath == null) || ("".equals(imgPath))) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                Toast.makeText(this, "照片获取失败，请重新拍照！", Toast.LENGTH_SHORT).show();
                                UserGuideHelper.onNoWritePermission(this);
                                imgTake.setClickable(true);
                                return;
                            }
                            relativeLayout.setVisibility(View.GONE);
                            Log.i(TAG, "图片路径：" + imgPath);

                            OSSUtil.uploadFileToOSS(this, imgPath, new ApiExceptionSubscriber<String>() {
                                @Override
                                protected void onError(ApiException ex) {
                                    // The error is routed through the handler so the failure
                                    // handling runs on the main thread.
                                    handler.sendEmptyMessage(MSG_PIC_UPLOAD_FAIL);
                                }

                                @Override
                                public void onNext(String url) {
                                    // onNext may arrive off the main thread, so cleanup and
                                    // finishing are posted to the UI thread.
                                    runOnUiThread(() -> {
                                        uploadPhotoFinish();
                                        onUploadPictureSuccess(url);
                                    });
                                }
                            });
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(this, "照片保存失败，请重新拍照！", Toast.LENGTH_SHORT).show();
                            UserGuideHelper.onNoWritePermission(this);
                            imgTake.setClickable(true);
                        }
                    });
                });

                break;
            case R.id.dismiss:
                relativeLayout.setVisibility(View.GONE);
                surfaceView.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
                // Writing 0 here is what later lets onResume reopen the camera.
                CameraInterface.flag = 0;
                cameraInterface.cleanMemory();
                // Reopens only if the previous open got through doOpenCamera; otherwise an open is
                // still in progress.
                if (isFinish) {
                    openThread();
                }
                break;
        }
    }

    /**
     * 权限检查
     */
    private void permissionCheck() {
        boolean isAllGranted = true;
        for (String per : permissionManifest) {
            if (PermissionChecker.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
            }
        }

        if (!isAllGranted) {
            ActivityCompat.requestPermissions(this, permissionManifest, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // For each denied permission the tip is reset, so a denial of a permission outside
            // these three leaves it null and shows no toast.
            String toastTip = "";
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    toastTip = null;
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        toastTip = "尚未打开摄像头权限";
                    }
                    // Both storage permissions share one message, so denying both shows the same
                    // toast twice.
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i]) ||
                            Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        toastTip = "尚未打开手机读写权限";
                    }
                    if (null != toastTip) {
                        Toast.makeText(this, toastTip, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // Dismissing the dialog here covers every path that ends the page, including both result
        // methods.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.finish();
    }

    private void onUploadPictureSuccess(String url) {
        Intent data = new Intent();
        data.putExtra(INTENT_EXTRA_DATA, mSerializableData);
        data.putExtra(INTENT_EXTRA_PICTURE_URL, url);
        // RESULT_OK with a non-empty URL marks success; the caller gets back its own Serializable
        // in INTENT_EXTRA_DATA.
        setResult(RESULT_OK, data);
        finish();
    }

    private void onUploadPictureFailed() {
        Intent data = new Intent();
        data.putExtra(INTENT_EXTRA_DATA, mSerializableData);
        // Failure also returns RESULT_OK, so callers must check for an empty URL, not the result
        // code.
        data.putExtra(INTENT_EXTRA_PICTURE_URL, "");
        if (mKeepFile) {
            // Added only when the file is kept; otherwise uploadPhotoFinish or onDestroy deletes
            // it and the path would point to nothing.
            data.putExtra(INTENT_EXTRA_PICTURE_LOCAL_PATH, imgPath);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
