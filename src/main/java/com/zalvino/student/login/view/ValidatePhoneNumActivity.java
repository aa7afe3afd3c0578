/*
 * Activity that only hosts a ValidatePhoneNumDialog: it builds and shows the dialog in onCreate,
 * and finishes itself when the dialog is dismissed. It passes login clicks to its own onClickLogin
 * and forwards activity results to the dialog, so results from screens the dialog opens reach it.
 */
package com.zalvino.student.login.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;

@Deprecated
public class ValidatePhoneNumActivity extends BaseActivity {

    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, ValidatePhoneNumActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_phone_num);
        mValidatePhoneNumDialog = new ValidatePhoneNumDialog(this);
        mValidatePhoneNumDialog.setOnClickLoginListener(new ValidatePhoneNumDialog.OnClickLoginListener() {
            @Override
            public boolean onClickLogin(String phoneNum, String authCode) {
                return ValidatePhoneNumActivity.this.onClickLogin(phoneNum, authCode);
            }
        });
        // Closing the dialog in any way also closes this otherwise empty activity.
        mValidatePhoneNumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ValidatePhoneNumActivity.this.finish();
            }
        });
        // Binds the dialog to this activity as its owner.
        mValidatePhoneNumDialog.setOwnerActivity(this);
        mValidatePhoneNumDialog.show();
    }

    private boolean onClickLogin(String phoneNum, String authCode) {
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Assumes onCreate has already created the dialog; results are passed on because this
        // activity receives them, not the dialog.
        mValidatePhoneNumDialog.onActivityResult(requestCode, resultCode, data);
    }

    private ValidatePhoneNumDialog mValidatePhoneNumDialog;

}
