/*
 * Shows a dialog, 90% of the screen wide, that asks whether the learner still has to take subject
 * one or subject four. Tapping either option shows its check icon, highlights it and disables the
 * three tappable views. It then fades the layout for 300 ms, dismisses, and reports 1 or 4 through
 * onChoose once the fade has started. Cancel only dismisses; the listener has no back callback, so
 * the caller is not told.
 */
package com.zalvino.student.init.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * 选择还要考第几科
 **/
@SuppressWarnings({"FieldCanBeLocal", "UnnecessaryInterfaceModifier", "unused"})
public class ChooseExamSubjectDialog extends BaseDialog implements View.OnClickListener {

    private ImageView ivSelect1;
    private ImageView ivSelect4;
    private TextView tvSubject1;
    private TextView tvSubject4;
    private TextView tvCancel;

    // Cast to Activity in onCreate to read the display metrics, so a non-Activity context makes
    // that cast throw.
    private Context mContext;
    private LinearLayout layout;

    public ChooseExamSubjectDialog(Context context) {
        super(context);
        this.mContext = context;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_exam_subject);
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = (Activity) mContext;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams mParams = getWindow().getAttributes();
        // Width is 90% of the display width truncated to int, e.g. 720 px gives 648 px.
        mParams.width = (int) (dm.widthPixels * 0.9);
        getWindow().setAttributes(mParams);
        // With cancel and outside touch disabled, only the two options and tv_cancel can close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        layout = findViewById(R.id.layout);
        // The switch in onClick matches this same com.zalvino.xsj id, so the id here and the case
        // label must change together.
        tvSubject1 = findViewById(com.zalvino.xsj.R.id.tv_subject1);
        tvSubject1.setOnClickListener(this);
        tvSubject4 = findViewById(R.id.tv_subject4);
        tvSubject4.setOnClickListener(this);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        ivSelect1 = findViewById(R.id.iv_select1);
        ivSelect4 = findViewById(R.id.iv_select4);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.tv_subject1:
                ivSelect1.setVisibility(View.VISIBLE);
                ivSelect4.setVisibility(View.GONE);
                // All three tappable views are disabled so a second tap during the 300 ms fade
                // cannot report a second subject.
                tvSubject1.setClickable(false);
                tvSubject4.setClickable(false);
                tvCancel.setClickable(false);
                tvSubject1.setBackgroundResource(R.drawable.selector_bg_white_stroke_purple);
                showAnimation();
                if (onClickChooseListener != null) {
                    // The reported exam_type is the subject number itself, 1 here and 4 in the
                    // other branch.
                    onClickChooseListener.onChoose(1);
                }
                break;
            case R.id.tv_subject4:
                ivSelect1.setVisibility(View.GONE);
                ivSelect4.setVisibility(View.VISIBLE);
                tvSubject1.setClickable(false);
                tvSubject4.setClickable(false);
                tvCancel.setClickable(false);
                tvSubject4.setBackgroundResource(R.drawable.selector_bg_white_stroke_purple);
                showAnimation();
                if (onClickChooseListener != null) {
                    onClickChooseListener.onChoose(4);
                }
                break;
            // Dismisses directly, with no fade and no listener call.
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    // Fades the content layout from 0.9 to 0 alpha over 300 ms. On completion it re-enables the
    // three views and dismisses.
    private void showAnimation() {
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.9f, 0.0f);
        mAlphaAnimation.setDuration(300L);
        mAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mAlphaAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                tvSubject1.setClickable(true);
                tvSubject4.setClickable(true);
                tvCancel.setClickable(true);
                dismiss();
            }
        });
        layout.startAnimation(mAlphaAnimation);
    }


    // Null until setOnClickChooseListener is called; both choice branches check before calling it.
    private OnClickChooseListener onClickChooseListener;

    public void setOnClickChooseListener(OnClickChooseListener onClickChooseListener) {
        this.onClickChooseListener = onClickChooseListener;
    }

    public interface OnClickChooseListener {
        /**
         * exam_type is 1 or 4, matching the tapped subject.
         */
        void onChoose(int exam_type);
    }
}
