/*
 * Shows the signed-in user's profile from locally stored preferences and lets the user refresh the
 * avatar and nickname through WeChat authorization. onCreate registers for events, binds the views
 * and fills them from UserInfoPrefs. The refresh button sends a WeChat auth request, and its
 * result arrives later, on the main thread, as a WXLoginEvent. A successful event stores the code,
 * uploads it, updates avatar and nickname from the reply, then starts a second server sync, with
 * one progress dialog covering the whole chain. Event registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.zalvino.student.mine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.login.ResponseWXAuth;
import com.zalvino.student.app.Constants;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.WXLoginEvent;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_avatar;
    private TextView tv_nick_name;
    private TextView tv_mobile;
    private TextView tv_train_type;
    private TextView tv_real_name;
    private TextView tv_school_name;

    /**
     * Shown only when the stored theory-activation flag is true; initView reads the flag once, at
     * creation.
     */
    private View lay_timing_related;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button, avatar and train-type ids come from the com.zalvino.xsj resource class
        // while the other ids use this app's R, so each must exist in activity_user_info under
        // that class.
        if (id == com.zalvino.xsj.R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_refresh_user_info) {
            // 重新获取用户信息
            SendAuth.Req reqMobile = new SendAuth.Req();
            reqMobile.scope = "snsapi_userinfo";
            reqMobile.state = "yixueche_Android_app_login";
            // Without an initialized WeChat API the tap does nothing and gives the user no
            // feedback.
            if (Constants.sWxApi == null) {
                return;
            }
            // The auth result does not return here; it arrives later as a WXLoginEvent handled by
            // onWXLoginEvent.
            Constants.sWxApi.sendReq(reqMobile);
        }
    }

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        // Must stay paired with the unregister call in onDestroy, so that events are not delivered
        // to a destroyed activity.
        EventManager.register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_refresh_user_info).setOnClickListener(this);
        iv_avatar = (ImageView) findViewById(com.zalvino.xsj.R.id.iv_avatar);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_train_type = (TextView) findViewById(com.zalvino.xsj.R.id.tv_train_type);
        tv_real_name = (TextView) findViewById(R.id.tv_real_name);
        tv_school_name = (TextView) findViewById(R.id.tv_school_name);

        lay_timing_related = findViewById(R.id.lay_timing_related);
        boolean theoryActivation = UserInfoPrefs.getInstance().getTheoryActivation();
        if (theoryActivation) {
            lay_timing_related.setVisibility(View.VISIBLE);
        } else {
            lay_timing_related.setVisibility(View.GONE);
        }
    }

    private void initData() {
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        // With no stored user, every view keeps whatever the layout sets.
        if (userInfo == null) {
            return;
        }
        GlideHelper.loadCircleImage(this, userInfo.icon, iv_avatar, R.drawable.ic_default_user_avatar);
        TextViewUtils.setTextOrEmpty(tv_nick_name, userInfo.name);
        TextViewUtils.setTextOrEmpty(tv_mobile, userInfo.mobile);
        // Without expands, avatar, nickname and mobile are still filled, but train type, real name
        // and school name stay as the layout sets them.
        if (userInfo.expands == null) {
            return;
        }
        TextViewUtils.setTextOrEmpty(tv_train_type, userInfo.expands.vehicle_type);
        TextViewUtils.setTextOrEmpty(tv_real_name, userInfo.expands.jp3_student_name);
        TextViewUtils.setTextOrEmpty(tv_school_name, userInfo.expands.jp3_school_name);
    }


    /**
     * Reached only after the WeChat code has been saved; the progress dialog stays up until either
     * request fails or the follow-up sync succeeds.
     */
    private void syncWxUserInfo(String code) {
        showProgressDialog();
        ServerApi.uploadWechatCode(code, new ApiExceptionSubscriber<ResponseWXAuth>() {
            @Override
            public void onNext(ResponseWXAuth responseWXAuth) {
                // Only avatar and nickname are refreshed on screen; mobile and the expands fields
                // keep the values from initData.
                GlideHelper.loadCircleImage(UserInfoActivity.this, responseWXAuth.icon, iv_avatar, R.drawable.ic_default_user_avatar);
                TextViewUtils.setTextOrEmpty(tv_nick_name, responseWXAuth.name);
                // The success toast appears before the follow-up sync runs, so a sync failure
                // below is only logged.
                ToastUtil.showToast(UserInfoActivity.this, "更新个人信息完成");

                ServerApi.syncUserInfo(new ApiExceptionSubscriber<UserInfo>() {
                    @Override
                    protected void onError(ApiException ex) {
                        Log.e("更新个人信息", "ex：" + ex.msg);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            protected void onError(ApiException ex) {
                dismissProgressDialog();
                Log.e("UserInfoActivity", "ex：" + ex.msg);
                // Only this error code produces a message for the user; every other failure is
                // only logged.
                if (ex.code == 20005007) {
                    ToastUtil.showToast(UserInfoActivity.this, "请勿重复绑定微信");
                }
            }
        });
    }

    // ============================================================
    // Event
    // ============================================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLoginEvent(WXLoginEvent event) {
        // Only OK is handled; other event types are ignored.
        switch (event.eventType) {
            case OK:
                // The code is saved before the upload, so it stays stored even if the upload
                // fails.
                UserInfoPrefs.getInstance().saveWXAuthCode(event.code);
                syncWxUserInfo(event.code);
                break;
        }
    }

}
