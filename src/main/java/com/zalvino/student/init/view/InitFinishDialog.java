/*
 * Shows a dialog that cannot be cancelled, saying that training setup for the last selected
 * subject succeeded. Its OK button marks training as initialized, opens the main screen and
 * dismisses the dialog.
 */
package com.zalvino.student.init.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;

public class InitFinishDialog extends BaseDialog implements View.OnClickListener {
    private TextView tv_text;
    /**
     * Read once when the dialog object is built, so a subject saved afterwards is not reflected.
     */
    private int mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();

    public InitFinishDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_init_finish);
        // Together with setCancelable(false), this makes the OK button the only way to close the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
        tv_text = (TextView) findViewById(R.id.tv_text);
        String text = "";
        // Only 1 and 4 get a subject label; any other value leaves the label empty, so just the
        // success suffix is shown.
        switch (mSubject) {
            case 1:
                text = "科目一";
                break;
            case 4:
                text = "科目四";
                break;
            default:
                break;
        }
        tv_text.setText(text + "技能初始化成功！");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The flag is saved before the main screen opens.
                UserInfoPrefs.getInstance().saveIsTrainingInitialized(true);
                MainActivity.intentTo(getContext());
                dismiss();
                break;
            default:
                break;
        }
    }
}
