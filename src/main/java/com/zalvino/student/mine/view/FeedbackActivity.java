/*
 * Lets the user type a feedback message, optionally attach one picture, and send both to the
 * server. Picking a picture starts PictureSelector, and onActivityResult keeps the returned local
 * path and shows a preview. The delete button restores the placeholder and drops the path.
 * Submitting first asks for confirmation. It then either posts the text with a null picture URL,
 * or first uploads the picture to OSS and posts the text with the returned URL. A progress dialog
 * spans the whole chain, and the screen closes on success.
 */
package com.zalvino.student.mine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wildma.pictureselector.PictureSelector;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.OSSUtil;
import com.zalvino.student.utils.StatusBarUtil;

public class FeedbackActivity extends BaseActivity {

    /**
     * Static launcher that starts the screen with no extras.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.et_content) EditText et_content;

    @BindView(R.id.iv_picture) ImageView iv_picture;

    @BindView(R.id.btn_delete_picture) View btn_delete_picture;

    /**
     * Local path of the attached picture, or null or empty when there is none;
     * submitFeedback(String) reads it to decide whether an upload must come first.
     */
    private String mLocalPicturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // Binding must follow setContentView so the @BindView fields and @OnClick handlers resolve
        // against the inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick(com.zalvino.xsj.R.id.btn_back)
    void btn_back() {
        onBackPressed();
    }

    @OnClick(R.id.iv_picture)
    void iv_picture() {
        // Request code 21 must match the check in onActivityResult, or the picked path is never
        // read.
        PictureSelector.create(this, 21)
                .selectPicture(false, 0, 0, 1, 1);
    }

    @OnClick(R.id.btn_delete_picture)
    void btn_delete_picture() {
        // Puts the view back in its empty state: centered placeholder icon, delete button hidden,
        // and a null path so the next submit skips the upload.
        iv_picture.setScaleType(ImageView.ScaleType.CENTER);
        iv_picture.setImageResource(R.drawable.ic_camera_gray);
        btn_delete_picture.setVisibility(View.GONE);
        mLocalPicturePath = null;
    }

    @OnClick(R.id.btn_ok)
    void btn_ok() {
        String content = et_content.getText().toString();
        // TextUtils.isEmpty only rejects null or zero length, so a message made only of spaces
        // still passes.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "请输入遇到的问题或建议");
            return;
        }
        WarnDialog.showSimpleMessage(
                this,
                "确定提交？",
                (dialog, which) -> {
                    // Sends the text captured when the button was tapped; edits made while the
                    // dialog is open are not included.
                    submitFeedback(content);
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 21 && data != null) {
            // The path is stored even when empty, and an empty path later counts as having no
            // picture.
            mLocalPicturePath = data.getStringExtra("image_Path");
            if (TextUtils.isEmpty(mLocalPicturePath)) {
                ToastUtil.showToast(this, "获取图片失败");
            } else {
                // CENTER_CROP fills the square with the photo, replacing the CENTER scale used for
                // the placeholder icon.
                iv_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideHelper.loadIntoView(this, mLocalPicturePath, iv_picture, R.drawable.img_default_image);
                btn_delete_picture.setVisibility(View.VISIBLE);
            }
        }
    }

    private void submitFeedback(String content) {
        // Each branch below must dismiss this dialog. The upload error handler does it in onError,
        // and the final request does it in onAllHandlingFinished.
        showProgressDialog();
        if (TextUtils.isEmpty(mLocalPicturePath)) {
            submitFeedback(content, null);
        } else {
            // The upload result flows into onNext as the remote URL. That URL, not the local path,
            // is what the server receives.
            OSSUtil.uploadFileToOSS(
                    this,
                    "advice",
                    mLocalPicturePath,
                    new SimpleErrorSubscriber<String>(this) {

                        @Override
                        protected void onError(ApiException ex) {
                            // Dismissed before the parent handler runs, so its error display is
                            // not left behind a spinner.
                            FeedbackActivity.this.dismissProgressDialog();
                            super.onError(ex);
                        }

                        @Override
                        public void onNext(String pictureUrl) {
                            // Chains into the two-argument overload; this is the only route by
                            // which an uploaded picture reaches the server.
                            submitFeedback(content, pictureUrl);
                        }
                    });
        }
    }

    private void submitFeedback(String content, String pictureUrl) {
        ServerApi.submitFeedback(
                content,
                pictureUrl,
                new SimpleErrorSubscriber<ResponseEmptyValue>(this) {

                    @Override
                    public void onAllHandlingFinished() {
                        // Closes the progress dialog that was opened in submitFeedback(String)
                        // once this subscriber has finished handling the response.
                        FeedbackActivity.this.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(ResponseEmptyValue response) {
                        ToastUtil.showToast(FeedbackActivity.this, "提交成功");
                        // Closing the screen after success stops the same feedback from being
                        // submitted twice.
                        FeedbackActivity.this.finish();
                    }
                });
    }

}
