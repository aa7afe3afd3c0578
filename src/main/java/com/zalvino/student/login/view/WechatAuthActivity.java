/*
 * Offers WeChat authorisation as the login step for a phone number passed in by intentTo, along
 * with a flag that chooses between password and code login. Tapping btn_auth sends a SendAuth
 * request, and the outcome returns as a WXLoginEvent on the event bus, which stays registered for
 * the activity's lifetime. An approved code is stored and sent with the phone number to
 * ServerApi.wxLogin, which opens MainActivity on success. A failed login, a denial or a cancel all
 * fall back to checkIsJP3Student, which asks the server whether to continue on
 * InputPasswordActivity or InputAuthCodeActivity.
 */
package com.zalvino.student.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.login.IsJP3Student;
import com.zalvino.student.app.Constants;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.WXLoginEvent;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信授权登录
 */
public class WechatAuthActivity extends BaseActivity implements View.OnClickListener {

	public static final String INTENT_PHONE_NUMBER = "INTENT_PHONE_NUMBER";
	public static final String INTENT_IS_JP3_STUDENT = "INTENT_IS_JP3_STUDENT";
	
	private String mPhoneNum;
	private TextView tv_pass_or_code;
	/**
	 * Taken from the intent extra and false when it is absent; it sets the label and target of
	 * tv_pass_or_code without a server call.
	 */
	private boolean isJp3Student;
	
	public static void intentTo(Context context, String phoneNum, boolean isJp3Studuent) {
		Intent intent = new Intent(context, WechatAuthActivity.class);
		intent.putExtra(INTENT_PHONE_NUMBER, phoneNum);
		intent.putExtra(INTENT_IS_JP3_STUDENT, isJp3Studuent);
		context.startActivity(intent);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_auth);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        EventManager.register(this);
        
        Intent intent = getIntent();
        if (intent != null) {
        	mPhoneNum = intent.getStringExtra(INTENT_PHONE_NUMBER);
        	isJp3Student = intent.getBooleanExtra(INTENT_IS_JP3_STUDENT, false);
        }

        initView();        
    }
   
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	EventManager.unregister(this);
    }

    private void initView() {    	
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_auth).setOnClickListener(this);
        
        tv_pass_or_code = (TextView) findViewById(R.id.tv_pass_or_code);
        tv_pass_or_code.setOnClickListener(this);
        if (isJp3Student) {
        	tv_pass_or_code.setText("密码登录");
        } else {
        	tv_pass_or_code.setText("验证码登录");
        }
    }
    
    /**
     * Runs the default back handling first, then opens InputPhoneNumActivity; btn_back goes
     * through here too, so both lead back to phone entry.
     */
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	InputPhoneNumActivity.intentTo(this);
    }
    
    @Override
    public void onClick(View v) {
		switch (v.getId()) {
			case com.zalvino.xsj.R.id.btn_back:
				onBackPressed();
				break;	
			case R.id.btn_auth:
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "yixueche_Android_app_login";
				if (Constants.sWxApi == null) {		// 微信API未初始化时不发起授权
					return;
				} 
				Constants.sWxApi.sendReq(req);				
				break;	
			case R.id.tv_pass_or_code:
				// Here the choice between password and code login rests on the intent flag, unlike
				// checkIsJP3Student, and this screen closes either way.
				if (isJp3Student) {
					InputPasswordActivity.intentTo(this, mPhoneNum);
				} else {
					InputAuthCodeActivity.intentTo(this, mPhoneNum);			
				}
				finish();
				break;	
			default:
				break;
		}
    }
    
    private void wxLogin(String wxAuthCode) {
    	ServerApi.wxLogin(mPhoneNum, wxAuthCode, new SimpleErrorSubscriber<UserInfo>(this) {
			@Override
			public void onNext(UserInfo result) {
				MainActivity.intentTo(WechatAuthActivity.this);
				finish();
			}
			
			@Override
			protected void onError(ApiException ex) {
				// After the base error handling, a failed WeChat login is not final: the server is
				// asked which fallback login suits this number.
				super.onError(ex);	
	        	checkIsJP3Student(mPhoneNum);
			}
		});
    }
    
    /**
     * An is_jp3_student of 1 routes to password entry and any other value to code entry, passing
     * the phone number along; a null answer shows a toast and keeps this screen open.
     */
    private void checkIsJP3Student(final String phoneNum) {
    	ServerApi.checkIsJP3Student(phoneNum, new SimpleErrorSubscriber<IsJP3Student>(this) {
			@Override
			public void onNext(IsJP3Student is) {
				if (is == null) {
					ToastUtil.showToast(WechatAuthActivity.this, "获取到数据异常。");
					return;
				}
				if (is.is_jp3_student == 1) {
					InputPasswordActivity.intentTo(WechatAuthActivity.this, phoneNum);		
				} else {
					InputAuthCodeActivity.intentTo(WechatAuthActivity.this, phoneNum);				
				}
				finish();
			}

		});
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLoginEvent(WXLoginEvent event) {
        switch (event.eventType) {
        	case OK:
        		ToastUtil.showToast(this, "微信授权成功");
        		// The code is stored before wxLogin runs, so it stays in UserInfoPrefs even if the
        		// server login then fails.
        		UserInfoPrefs.getInstance().saveWXAuthCode(event.code);
        		//微信通信的接口调用
        		wxLogin(event.code);

        		break;
        	case AUTH_DENIED:
        		ToastUtil.showToast(this, "微信授权失败：拒绝授权");
            	checkIsJP3Student(mPhoneNum);
        		break;
        	case USER_CANCEL:
        		ToastUtil.showToast(this, "微信授权已取消");
            	checkIsJP3Student(mPhoneNum);
        		break;
			default:
				break;
        }
    }         
    
}
