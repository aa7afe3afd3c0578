/*
 * Shows a first-start task dialog that can only be closed through its buttons. Opening the dialog
 * records the first start-up in preferences. Its free-use button notifies the listener and closes
 * the dialog, the cancel icon just closes it, and the chapter link opens the chapter list while
 * leaving the dialog open.
 */
package com.zalvino.student.insure.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.home.view.ChapterListActivity;
import com.zalvino.student.prefs.UserInfoPrefs;

public class NoviceTaskDialog extends BaseDialog implements View.OnClickListener {

    private DialogClickListener dialogClickListener;
    /**
     * Must be an Activity, because onCreate casts it to read the screen size.
     */
    private Context mContext;

    public NoviceTaskDialog(Context context, DialogClickListener listener) {
        super(context);
        mContext = context;
        dialogClickListener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_novice_task);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The dialog takes 92% of the screen width, truncated; a 1080 px screen gives 993 px.
        layoutParams.width = (int) (dm.widthPixels * 0.92);
        getWindow().setAttributes(layoutParams);
        // Back presses and outside touches are both disabled, so the dialog closes only through
        // its button handlers.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.bt_free_use).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_chapter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_cancel) {
            dismiss();
        } else if (id == R.id.bt_free_use) {
            if (dialogClickListener != null) {
                // The listener runs before dismiss, so it fires while the dialog is still showing.
                dialogClickListener.onFreeUser();
            }
            dismiss();
        } else if (id == R.id.tv_chapter) {
            // The dialog is not dismissed, so it is still there when the user returns from the
            // chapter list.
            ChapterListActivity.intentTo(mContext);
        }
    }


    @Override
    public void show() {
        super.show();
        // The flag is saved after super.show on every call, not only the first.
        UserInfoPrefs.getInstance().saveIsFirstStartUp();
    }

    public interface DialogClickListener {
        void onFreeUser();
    }
}
