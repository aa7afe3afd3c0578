package com.zalvino.student.common.base.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.xw.ext.http.retrofit.api.ProgressCancelListener;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.zalvino.lib.common.CommonDialog;
import com.zalvino.student.R;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.utils.StatusBarUtil;

/**
 * Base of the app's screens: one progress dialog per screen (also used by ProgressSubscriber and
 * the BaseFragments it hosts), the lay_timing bar shown while a class hour is timed, and the
 * in-study photo prompt.
 */
public class BaseActivity extends AppCompatActivity implements ProgressSubscriber.ProgressDialogHandle {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ProgressDialog mProgressDialog;

    private ProgressCancelListener mProgressCancelListener;

    /**
     * The timing bar of the screen's layout (R.id.lay_timing), looked up by updateTimingUI; null
     * when the layout has none.
     */
    protected View lay_timing;

    /**
     * The in-study photo prompt built by showStudyingDialog; null until it is first shown.
     */
    public CommonDialog commonDialog;

    @Override
    protected void onResume() {
        super.onResume();
        updateTimingUI();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialogRightOff();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /*----- timing bar -----*/

    /**
     * Shows lay_timing while the class-hour heartbeat runs and hides it otherwise. Subclasses
     * override it to update their own timing views.
     */
    protected void updateTimingUI() {
        if (lay_timing == null) {
            lay_timing = findViewById(R.id.lay_timing);
        }
        if (lay_timing != null) {
            lay_timing.setVisibility(ClassHourUtil.isHeartbeatLooping() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Asks for a face photo during a timed study; the photo screen adds it to the running class
     * hour (or ends the study when it is not taken in time).
     */
    public void showStudyingDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        commonDialog = new CommonDialog(this).builder()
                .setTitle("过程验证")
                .setContentMsg("培训过程中需要拍照验证是否本人学习，请点击拍照完成验证")
                .setPositiveBtn("去拍照", v -> startActivity(FaceRecognitionActivity.actionView(this, false, true)));
        commonDialog.show();
    }

    /*----- window -----*/

    /**
     * Dims the whole window, e.g. while a popup is shown (1.0f restores it).
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Content drawn under a fully transparent status bar.
     */
    protected void setStatusBarFullTransparent() {
        StatusBarUtil.setTranslucentStatus(this);
    }

    /**
     * Back to the main screen, closing every screen above it.
     */
    protected void exitToHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /*----- progress dialog -----*/

    @Override
    public void setProgressCancelListener(ProgressCancelListener progressCancelListener) {
        this.mProgressCancelListener = progressCancelListener;
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(null);
    }

    /**
     * Shows the screen's progress dialog with the hint (null: the default loading text). The
     * dialog can be cancelled by back only while a cancel listener is set, which then gets
     * onCancelProgress. May be called from any thread.
     */
    @Override
    public void showProgressDialog(final String loadHint) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(() -> showProgressDialog(loadHint));
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(dialog -> {
                if (mProgressCancelListener != null) {
                    mProgressCancelListener.onCancelProgress();
                }
            });
        }
        mProgressDialog.setMessage(loadHint != null ? loadHint : getString(R.string.http__network_loading_hint));
        mProgressDialog.setCancelable(mProgressCancelListener != null);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * May be called from any thread: off the main thread the dismissal is posted there, after a
     * show posted earlier.
     */
    @Override
    public void dismissProgressDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(this::dismissProgressDialogRightOff);
            return;
        }
        dismissProgressDialogRightOff();
    }

    /**
     * Dismisses at once; main thread only.
     */
    public void dismissProgressDialogRightOff() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isProgressDialogShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }
}
