/*
 * Runs a phone-number login dialog: the user may pick a country code through CountryCodeActivity,
 * requests a verification code, then submits number and code to ServerApi.login. A successful code
 * request starts a countdown that locks the request button and raises a daily counter in AppPrefs,
 * and onStop cancels that countdown. Login clicks reach an optional listener first and fall
 * through to the built-in checks unless it reports them handled. A successful login opens
 * ValidateUserInfoActivity or MainActivity and closes both this dialog and its owner activity.
 */
package com.zalvino.student.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.LogUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.CountryCodeActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;

/**
 * 验证身份对话框
 */
@Deprecated
public class ValidatePhoneNumDialog extends BaseDialog implements View.OnClickListener {
	public static final int REQUEST_CODE_SELECT_COUNTRY_CODE = 0x1001;

	EditText et_auth_code;//验证码
	EditText et_phone_num;//手机号
	TextView tv_country_code;
	TextView btn_request_auth_code;
	private OnClickLoginListener mOnClickLoginListener;
	private CountDownTimer mCountDownTimer;
	
	public ValidatePhoneNumDialog(Context context) {
		super(context, R.style.DialogNoDim);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_validate_phone_num);
		setCanceledOnTouchOutside(false);
		
		WindowManager m = this.getWindow().getWindowManager();
		
		WindowManager.LayoutParams p = this.getWindow().getAttributes();  
		Display d = m.getDefaultDisplay(); 
		p = getWindow().getAttributes();
		// The layout params get the display's full pixel size and are centred; for example, a
		// 1080x1920 display gives width 1080 and height 1920.
		Point outSize = new Point();
		d.getSize(outSize);
		p.height = outSize.y;  
		p.width = outSize.x;    
		
		p.gravity = Gravity.CENTER;

		//国家代码
		tv_country_code =(TextView)findViewById(R.id.tv_country_code);
		//手机号码
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		//验证码
		et_auth_code = (EditText) findViewById(R.id.et_auth_code);

		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_country_code).setOnClickListener(this);
		btn_request_auth_code = (TextView) findViewById(R.id.btn_request_auth_code);
		btn_request_auth_code.setOnClickListener(this);
		
		String savedPhoneNum = UserInfoPrefs.getInstance().getUserPhoneNum();
		if (!TextUtils.isEmpty(savedPhoneNum)) {
			et_phone_num.setText(savedPhoneNum);
		}
	}
	
	@Override
	public void onClick(View v) {
		// matches() must cover the whole string, so only exactly eleven digits pass: "12345678901"
		// matches, while ten digits, spaces or a leading + fail.
		String phoneNumRegex = "\\d{11}";// 验证手机号码的规则
		switch (v.getId()) {
			case R.id.btn_country_code:
				if (getOwnerActivity() != null) {
					CountryCodeActivity.intentToForResult(getOwnerActivity(), REQUEST_CODE_SELECT_COUNTRY_CODE);
				}
				break;
			case R.id.btn_login:
				String phoneNumText = et_phone_num.getText().toString();
				String authCodeText = et_auth_code.getText().toString();
				// The listener's answer is inverted: true means it handled the login, so
				// onClickLogin is skipped; without a listener the dialog always runs its own
				// handling.
				boolean needHandleInner = true;
				if (mOnClickLoginListener != null) {				
					needHandleInner = !mOnClickLoginListener.onClickLogin(phoneNumText, authCodeText);
				}
				if (needHandleInner) {
					onClickLogin(phoneNumText, authCodeText);
				}
				break;
			case R.id.btn_request_auth_code:
				if (AppPrefs.getInstance().isReachAuthCodeRequestLimit()) {
					ToastUtil.showToast(getContext(), "今天您获取验证码次数太多了，请改天再试");
					break;
				}
				phoneNumText = et_phone_num.getText().toString();
				if (TextUtils.isEmpty(phoneNumText)) {
					ToastUtil.showToast(getContext(), "请填写手机号码");
					break;
				}
				if (!phoneNumText.matches(phoneNumRegex)) {					
					ToastUtil.showToast(getContext(), "输入的手机号格式不正确");
					break;					
				}				
				ServerApi.requestSendAuthCode(phoneNumText, new ErrorSubscriber<ResponseEmptyValue>() {					
					@Override
					public void onNext(ResponseEmptyValue result) { 
						// Only a successful send starts the lockout and counts toward the daily
						// limit; on failure the server message is shown and the button stays
						// enabled.
						startCountDownTimer();
						AppPrefs.getInstance().increaseRequestAuthCodeTimesToday();
					}
					
					@Override
					public void onCompleted() {}					
					
					@Override
					protected void onError(ApiException error) {
						ToastUtil.showToast(ValidatePhoneNumDialog.this.getContext(), error.msg);
					}
				});
				break;
			default:
				break;
		}
	}
	
	private long exitTime = 0;
	
	/**
	 * Checks run in order (empty phone, phone format, empty code) and stop at the first failure
	 * with a toast; without an owner activity nothing happens, since every toast and navigation
	 * here uses it.
	 */
	private void onClickLogin(String phone, String authCode) {
		//进行登陆动作
        Activity activity = getOwnerActivity();
        if (activity == null) {
            return;
        }
		String phoneNumRegex = "\\d{11}";
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(activity, "请填写手机号码");
			return;
		}
		if (!phone.matches(phoneNumRegex)) {
			ToastUtil.showToast(activity, "输入的手机号格式不正确");
			return;
		}
		if (TextUtils.isEmpty(authCode)) {
			ToastUtil.showToast(activity, "请填写验证码");
			return;
		}
		
		ServerApi.login(phone, authCode, new ErrorSubscriber<UserInfo>() {
			
			@Override
			public void onNext(UserInfo result) {
				// Only a user with an expands block, haveTiming set and is_approve_jp3_student
				// equal to 0 is sent to ValidateUserInfoActivity first; a null expands or any
				// other value goes straight to MainActivity.
				if (result.expands != null && result.haveTiming && result.expands.is_approve_jp3_student == 0) {
					ValidateUserInfoActivity.intentTo(activity);
				} else {
					MainActivity.intentTo(activity);
				}
				dismiss();
				activity.finish();
			}
			
			@Override
			public void onCompleted() {}
			
			@Override
			protected void onError(ApiException ex) {
				ToastUtil.showToast(activity, ex.msg);
			}
		});
	}
	
	private void startCountDownTimer() {
		// Ticks once a second for 60300 ms; the label uses integer division, so the first tick at
		// about 60300 ms shows 60s and one at 59300 ms shows 59s.
		CountDownTimer timer = new CountDownTimer(60300, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				LogUtil.i(ValidatePhoneNumDialog.class.getSimpleName(), 
						millisUntilFinished + "ms后可重新获取验证码");
				btn_request_auth_code.setEnabled(false);
				String text = "重新获取(" + millisUntilFinished / 1000 + "s)";
				btn_request_auth_code.setText(text);
			}
			
			@Override
			public void onFinish() {
				btn_request_auth_code.setEnabled(true);
				btn_request_auth_code.setText("获取验证码");
			}
		};
		timer.start();
		mCountDownTimer = timer;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// cancel() stops the timer without calling onFinish, so onFinish is called by hand to
		// re-enable the button and restore its label before the reference is dropped.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer.onFinish();
			mCountDownTimer = null;
		}
	}
	
	/**
	 * Acts only on a non-null intent that carries RESULT_OK and this dialog's request code; a
	 * missing country code extra falls back to "86".
	 */
	public void onActivityResult(int requestCode, int resCode, Intent data) {
		if (data == null) return;
		if (resCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_SELECT_COUNTRY_CODE:
					String countryCode = data.getStringExtra("intent_extra_country_code");
					TextViewUtils.setTextOrDefault(tv_country_code, countryCode, "86");
					break;
				default:
					break;
			}
		}
	}
	
	public interface OnClickLoginListener {
		/**
		 * @return 如果返回true，则认为事件已处理完毕，告知dialog不用做其他处理；
		 * 否则dialog会默认自己处理事件。
		 */
		public boolean onClickLogin(String phone, String authCode);
	}
	
	public void setOnClickLoginListener(OnClickLoginListener listener) {
		mOnClickLoginListener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back needs two presses within 2000 ms: a press after a longer gap (always the first, as
		 // exitTime starts at 0) only shows a hint and records its time, and the next one
		 // dismisses the dialog and ends the process. Presses at 5000 and 6500 ms exit; at 5000
		 // and 7500 ms the second press only shows the hint again.
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	    	  if ((System.currentTimeMillis() - exitTime) > 2000) {
	    		  ToastUtil.showToast(getContext(), "再按一次退出程序");
	    		  exitTime = System.currentTimeMillis();
	    	  } else {
	    		  dismiss();
	    		  System.exit(0);
	    	  }
	    	  return true;
	      }
	     
	      return super.onKeyDown(keyCode, event);
	}
}
