/*
 * Asks the user to confirm identity with a password: it loads name, mobile and ID-card number from
 * ServerApi.getJP3StudentInfo into text views, then sends the displayed mobile and the typed
 * password to ServerApi.jp3Login. On success it marks the locally stored user as approved and
 * opens MainActivity. The on-screen back button returns to ValidatePhoneNumActivity, and the
 * system back key does nothing.
 */
package com.zalvino.student.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.login.JP3StudentInfo;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;

/**
 * 完善用户信息（密码认证）
 */
@Deprecated
public class ValidateUserInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tv_name;
	private TextView tv_mobile;
	private TextView tv_id_card;
	private EditText et_password;
	
	public static void intentTo(Context context) {
		context.startActivity(new Intent(context, ValidateUserInfoActivity.class));
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_user_info);
        
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_id_card = (TextView) findViewById(R.id.tv_id_card);
        et_password = (EditText) findViewById(R.id.et_password);

        findViewById(R.id.btn_ok).setOnClickListener(this);
        // This id comes from the com.zalvino.xsj resources, not this module's R.
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);

        initData();
    }
	
	/**
	 * The empty override swallows the system back key, so the screen is left only through
	 * btn_back, a load failure or a successful login.
	 */
	@Override
	public void onBackPressed() {
	}
   
   private void initData() {
		// A null payload only shows a toast, leaving the three fields as the layout defines them
		// and the screen open.
		ServerApi.getJP3StudentInfo(new ProgressSubscriber<JP3StudentInfo>(this) {
			
			@Override
			public void onNext(JP3StudentInfo student) {
				if (student == null) {
					ToastUtil.showToast(ValidateUserInfoActivity.this, "获取数据异常");
					return;
				}
				TextViewUtils.setTextOrEmpty(tv_name, student.name);
				TextViewUtils.setTextOrEmpty(tv_mobile, student.mobile);
				TextViewUtils.setTextOrEmpty(tv_id_card, student.idcard);
			}
			
			@Override
			protected void onError(ApiException ex) {
				ToastUtil.showToast(ValidateUserInfoActivity.this, ex.msg);
				// On failure this screen returns to ValidatePhoneNumActivity, the same way btn_back does.
				ValidatePhoneNumActivity.intentTo(ValidateUserInfoActivity.this);
				finish();
			}
		});
   }

    @Override
    public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				String password = et_password.getText().toString();
				if (TextUtils.isEmpty(password)) {
					ToastUtil.showToast(ValidateUserInfoActivity.this, "请输入密码");
					return;
				}
				// The mobile sent is whatever tv_mobile shows, so it is the loaded number only
				// once initData's request has succeeded.
				ServerApi.jp3Login(tv_mobile.getText().toString(), password, new ErrorSubscriber<ResponseEmptyValue>() {
					
					@Override
					protected void onError(ApiException ex) {
						ToastUtil.showToast(ValidateUserInfoActivity.this, ex.msg);
					}
					
					@Override
					public void onCompleted() {}
					
					@Override
					public void onNext(ResponseEmptyValue result) {
		                // Sets is_approve_jp3_student to 1 on the stored user and saves it back; a
		                // user with no expands block is saved unchanged.
		                UserInfo user = UserInfoPrefs.getInstance().getUserInfo();
		                if (user.expands != null) {
		                	user.expands.is_approve_jp3_student = 1;
		                }          
		                UserInfoPrefs.getInstance().saveUserInfo(user);

						MainActivity.intentTo(ValidateUserInfoActivity.this);
						finish();
					}
				});
				break;
			case com.zalvino.xsj.R.id.btn_back:
				ValidatePhoneNumActivity.intentTo(this);
				finish();
				break;
			default:
				break;
		}
    }
}
