/*
 * Starts a WeChat login through the WeChat open SDK and waits for its result on the event bus.
 * Registering in onCreate and unregistering in onDestroy bound the period in which WXLoginEvent
 * deliveries reach onLoginEvent. The button sends a SendAuth request with the userinfo scope; an
 * approved result stores the returned code in UserInfoPrefs and moves on to MainActivity.
 */
package com.zalvino.student.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.app.Constants;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.WXLoginEvent;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信登录
 *
 */
@Deprecated
public class WXLoginActivity extends BaseActivity implements View.OnClickListener {
	
	public static void intentTo(Context context) {
		context.startActivity(new Intent(context, WXLoginActivity.class));
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_login);
        EventManager.register(this);
        
        findViewById(R.id.btn_wx_login).setOnClickListener(this);
    }
   
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	EventManager.unregister(this);
    }
    
    @Override
    public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_wx_login:
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "yixueche_Android_app_login";
				Constants.sWxApi.sendReq(req);
				break;
			default:
				break;
		}
    }
    
    private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Same double-press exit as the phone dialog: a second back press within 2000 ms of the
		 // hinted one finishes this activity and ends the process.
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	    	  if ((System.currentTimeMillis() - exitTime) > 2000) {
	    		  ToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
	    		  exitTime = System.currentTimeMillis();
	    	  } else {
	    		  WXLoginActivity.this.finish();
	    		  System.exit(0);
	    	  }
	    	  return true;
	      }
	     
	      return super.onKeyDown(keyCode, event);
	}
    
    /**
     * Delivered on the main thread so it can show toasts and start activities. Only OK navigates
     * away; denial or cancel just show a message and leave the button ready for another try, and
     * any other event type passes through the switch untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(WXLoginEvent event) {
        switch (event.eventType) {
        	case OK:
        		ToastUtil.showToast(this, "微信登录：用户同意 code=" + event.code);
        		UserInfoPrefs.getInstance().saveWXAuthCode(event.code);
        		MainActivity.intentTo(this);
        		finish();
        		break;
        	case AUTH_DENIED:
        		ToastUtil.showToast(this, "微信登录：用户拒绝授权");
        		break;
        	case USER_CANCEL:
        		ToastUtil.showToast(this, "微信登录：用户取消");
        		break;
        }
    }        
}
