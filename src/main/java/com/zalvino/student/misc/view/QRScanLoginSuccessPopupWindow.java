/*
 * Shows a full-width popup confirming a QR scan login, fills it from the scan response and the
 * stored user, and closes it on its own after a countdown. setDelayTime sets the number of seconds
 * and setContent fills the views. showAsDropDown starts the countdown by sending the first message
 * to a handler, whose callback relabels the confirm button once per second. Closing by button, by
 * outside tap or by countdown all pass through the same dismiss listener, which drops pending
 * ticks and then calls the optional DismissListener.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.jp3.entity.ResponseQRScanLogin;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;

/**
 * 扫码结果昵称弹出框
 */
public class QRScanLoginSuccessPopupWindow extends PopupWindow {

    private Context mContext;
    private TextView name;
    private TextView school;
    private ImageView photo;
    private TextView terminalType;
    private TextView terminalTypeId;
    private TextView scan_login_confirm;
    private Handler handler;
    /**
     * Remaining seconds of the countdown, despite the name. Each tick decrements it and dismiss
     * does not restore it, so a second show only counts down after another setDelayTime call.
     */
    private long showTimeMillis = 5;
    /**
     * Fixed total shown after the slash in the button label.
     */
    private long totalTime = 5;
    private final int MSG_DISMISS = 1;
    private DismissListener dismissListener;

    public QRScanLoginSuccessPopupWindow(Context context) {
        super(context);
        mContext = context;
        setFocusable(true);
        // A non-null background drawable is set below; with it, focus plus outside touch makes a
        // tap outside the window dismiss it.
        setOutsideTouchable(true);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        setWidth(displayMetrics.widthPixels);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = View.inflate(context, R.layout.popup_qr_scan_login_success, null);
        setContentView(contentView);
        setAnimationStyle(R.style.PopupAnim_translate);
        name = (TextView) contentView.findViewById(R.id.scan_login_name);
        school = (TextView) contentView.findViewById(R.id.scan_login_school);
        photo = (ImageView) contentView.findViewById(R.id.scan_login_photo);
        terminalType = contentView.findViewById(R.id.tv_terminal_type);
        terminalTypeId = contentView.findViewById(R.id.terminal_type_id);
        scan_login_confirm = (TextView) contentView.findViewById(R.id.scan_login_confirm);
        contentView.findViewById(R.id.scan_login_close).setOnClickListener(v -> {
            dismiss();
        });
        scan_login_confirm.setOnClickListener(v -> {
            dismiss();
        });
        // callback is a field initializer, so it is already assigned when the constructor body
        // reaches this line.
        handler = new Handler(callback);
        setOnDismissListener(() -> {
            // Removing pending ticks keeps a late message from relabeling the button or dismissing
            // again after a manual close.
            handler.removeMessages(MSG_DISMISS);
            if (dismissListener != null)
                dismissListener.onDismiss();
        });
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public QRScanLoginSuccessPopupWindow setContent(ResponseQRScanLogin content) {
        if (content == null) return this;
        // The terminal views are filled before the user lookup, so they are set even when no user
        // is stored.
        if (terminalType != null && content.terminalType != null) {
            terminalType.setText(content.terminalType.desc);
        }
        if (terminalTypeId != null) {
            terminalTypeId.setText(content.identityId);
        }
        // The online user is preferred and the offline copy is the fallback. With neither, name,
        // school and photo keep their layout values.
        UserInfo user = UserInfoPrefs.getInstance().getUserInfo();
        if (user == null)
            user = UserInfoPrefs.getInstance().getOfflineUserInfo();
        if (user == null) return this;
        if (name != null)
            name.setText(user.name);
        if (school != null && user.expands != null)
            school.setText(user.expands.jp3_school_name);
        if (photo != null)
            GlideHelper.loadRoundRectView(mContext, user.icon, photo, 4, R.drawable.ic_default_user_avatar);
        return this;
    }

    /**
     * @param delayTime 每隔多久，单位：秒。
     */
    public QRScanLoginSuccessPopupWindow setDelayTime(long delayTime) {
        // Zero or a negative value turns off auto-dismiss, since both showAsDropDown and the
        // callback only tick while the count is above 0.
        showTimeMillis = delayTime;
        totalTime = delayTime;
        return this;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        try {
            // A failed show is swallowed, yet the countdown still starts. When it reaches zero,
            // isShowing is false and dismiss is skipped.
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        } catch (Exception e) {
            // ignore this Exception.
        }
        if (showTimeMillis > 0) {
            handler.obtainMessage();
            // The first tick is sent with no delay, so the label shows the full count at once.
            handler.sendEmptyMessage(MSG_DISMISS);
        }
    }

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_DISMISS) {
                // Worked example with 5: at show the label reads "5/5s", then 4, 3, 2 and 1 one
                // second apart. The count then hits 0, and the next tick a second later dismisses,
                // about five seconds after showing.
                if (showTimeMillis > 0) {
                    scan_login_confirm.setText("确认 " + showTimeMillis + "/" + totalTime + "s");
                    showTimeMillis--;
                    handler.sendEmptyMessageDelayed(MSG_DISMISS, 1000);
                } else {
                    if (isShowing()) {
                        try {
                            dismiss();
                        } catch (Exception e) {
                            // ignore this Exception.
                        }
                    }
                }
                return true;
            }
            return false;
        }
    };

    public interface DismissListener {
        void onDismiss();
    }
}
