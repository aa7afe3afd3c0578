/*
 * Final screen of the training setup flow. On creation it asks AppMaintenance to finish eight
 * activity classes by name, makes the status bar transparent and waits for btn_next. btn_next
 * records training as initialized, opens MainActivity and finishes this screen. Back must be
 * pressed twice within 2 seconds to exit the app.
 */
package com.zalvino.student.init.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppMaintenance;
import com.zalvino.student.R;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.login.view.InputAuthCodeActivity;
import com.zalvino.student.login.view.InputPasswordActivity;
import com.zalvino.student.login.view.InputPhoneNumActivity;
import com.zalvino.student.login.view.WechatAuthActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;

public class EnterHomeActivity extends BaseActivity implements View.OnClickListener {

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, EnterHomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Time of the last back press that showed the toast. Starting at 0 means the first press
     * always exceeds the 2000 ms window and shows the toast.
     */
    private long exitTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_home);
        finishUnnecessaryActivity();
        setStatusBarFullTransparent();
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The flag is saved before navigating, and this activity then finishes so back
                // from MainActivity does not return here.
                UserInfoPrefs.getInstance().saveIsTrainingInitialized(true);
                MainActivity.intentTo(this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at 10 000 ms shows the toast and stores 10 000. Another at 11 500 is 1
        // 500 ms later, within 2000, so the app exits. One at 12 500 instead is 2 500 ms later, so
        // the toast shows again and the timer resets. Returning true consumes the key so the
        // default back handling never finishes the activity on the first press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // Finishes this screen, lets App run its exit handling, then ends the process with
                // System.exit(0).
                finish();
                App.getInstance().onExitApp();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each class name is passed to AppMaintenance.finishIfCreated, so back from this screen cannot
     * lead into those eight screens if they are finished.
     */
    private void finishUnnecessaryActivity() {
        AppMaintenance.finishIfCreated(InputPhoneNumActivity.class.getName());
        AppMaintenance.finishIfCreated(InputPasswordActivity.class.getName());
        AppMaintenance.finishIfCreated(InputAuthCodeActivity.class.getName());
        AppMaintenance.finishIfCreated(WechatAuthActivity.class.getName());
        AppMaintenance.finishIfCreated(SelectUserTagActivity.class.getName());
        AppMaintenance.finishIfCreated(SelectSubjectAndExamTimeActivity.class.getName());
        AppMaintenance.finishIfCreated(SelectTrainTypeActivity.class.getName());
        AppMaintenance.finishIfCreated(TrainingInitializeActivity.class.getName());
    }
}
