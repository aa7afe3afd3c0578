/*
 * Shows a dialog, 90% of the screen wide, that asks how the learner did in the subject carried by
 * the PrepareExamMessage and reports the answer to an OnClickChooseListener. Tapping pass, fail or
 * the tv_choose_exam text marks the choice and disables all four tappable views. It then passes
 * result code 2, 3 or 4 to onChoose, fades the layout out over 300 ms and dismisses when the fade
 * ends. The cancel icon calls onBack and dismisses at once. The listener must be set before the
 * dialog is shown; without one, taps still animate and dismiss but nothing is reported.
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
import com.zalvino.student.init.entity.PrepareExamMessage;

/**考试之后的考试结果选择**/

@SuppressWarnings({"FieldCanBeLocal", "UnnecessaryInterfaceModifier", "unused"})
public class ChooseExamResultDialog extends BaseDialog implements View.OnClickListener {


    // onCreate casts this context to Activity to read the display size, so the dialog must be
    // built with an Activity context or that cast throws ClassCastException.
    private Context mContext;

    private LinearLayout layout;
    private LinearLayout llPass;
    private LinearLayout llFail;
    private ImageView ivCancel;
    private ImageView ivPass;
    private ImageView ivFail;
    private TextView tvChooseExam;
    private TextView tvTitle;

    // Supplies the subject shown in the title and is handed back unchanged to onChoose.
    private PrepareExamMessage mPrepareExamMessage;

    public ChooseExamResultDialog(Context context, PrepareExamMessage prepareExamMessage) {
        super(context);
        this.mContext = context;
        this.mPrepareExamMessage = prepareExamMessage;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_exam_result);
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = (Activity) mContext;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams mParams = getWindow().getAttributes();
        // Width is 90% of the display width truncated to int, e.g. a 1080 px display gives 972 px.
        mParams.width = (int) (dm.widthPixels * 0.9);
        getWindow().setAttributes(mParams);
        // Back presses and outside touches cannot close the dialog, so the only exits are the
        // cancel icon and the three choice paths.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        layout = findViewById(R.id.layout);
        llPass = findViewById(R.id.ll_pass);
        llPass.setOnClickListener(this);
        llFail = findViewById(R.id.ll_fail);
        llFail.setOnClickListener(this);
        ivCancel = findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(this);
        ivPass = findViewById(R.id.iv_pass);
        ivFail = findViewById(R.id.iv_fail);
        tvChooseExam = findViewById(R.id.tv_choose_exam);
        tvChooseExam.setOnClickListener(this);
        tvTitle = findViewById(com.zalvino.xsj.R.id.tv_title);
        // Only 1 shows subject one; any other value, such as 4, 2 or 0, shows subject four.
        String subject = mPrepareExamMessage.getExam_subject() == 1 ? "一" : "四";
        tvTitle.setText("你的科目" + subject + "考得怎么样？");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_cancel:
                if (onClickChooseListener != null) {
                    onClickChooseListener.onBack();
                }
                dismiss();
                break;
            case R.id.ll_pass:
                ivPass.setVisibility(View.VISIBLE);
                ivFail.setVisibility(View.GONE);
                // Disabling every tappable view blocks a second tap during the 300 ms fade, so
                // onChoose fires once per selection; showAnimation re-enables them just before
                // dismissing.
                setViewClickable(false);
                llPass.setBackgroundResource(R.drawable.selector_bg_white_stroke_purple);
                showAnimation();
                if (onClickChooseListener != null) {
                    // Result codes are 2 for pass, 3 for fail and 4 for tv_choose_exam. The
                    // listener is called right after the fade starts, before the dialog is
                    // dismissed.
                    onClickChooseListener.onChoose(mPrepareExamMessage, 2);
                }
                break;
            case R.id.ll_fail:
                ivPass.setVisibility(View.GONE);
                ivFail.setVisibility(View.VISIBLE);
                setViewClickable(false);
                llFail.setBackgroundResource(R.drawable.selector_bg_white_stroke_purple);
                showAnimation();
                if (onClickChooseListener != null) {
                    onClickChooseListener.onChoose(mPrepareExamMessage, 3);
                }
                break;
            // Unlike pass and fail, this path changes no indicator icon or background; it only
            // disables, fades and reports 4.
            case R.id.tv_choose_exam:
                setViewClickable(false);
                showAnimation();
                if (onClickChooseListener != null) {
                    onClickChooseListener.onChoose(mPrepareExamMessage, 4);
                }
                break;
            default:
                break;
        }
    }

    // Toggles the four tappable views together; ivPass and ivFail are indicators only and are not
    // included.
    private void setViewClickable(boolean clickable) {
        llPass.setClickable(clickable);
        llFail.setClickable(clickable);
        ivCancel.setClickable(clickable);
        tvChooseExam.setClickable(clickable);
    }

    // Fades only the content layout from 0.9 to 0 alpha over 300 ms, then restores clickability
    // and dismisses in onAnimationEnd.
    private void showAnimation() {
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.9f, 0.0f);
        mAlphaAnimation.setDuration(300L);
        mAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mAlphaAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                setViewClickable(true);
                dismiss();
            }
        });
        layout.startAnimation(mAlphaAnimation);
    }


    // Null until setOnClickChooseListener is called; every call site checks for null first.
    private OnClickChooseListener onClickChooseListener;

    public void setOnClickChooseListener(OnClickChooseListener onClickChooseListener) {
        this.onClickChooseListener = onClickChooseListener;
    }

    // onChoose receives result codes 2, 3 or 4; onBack is called only from the cancel icon.
    public interface OnClickChooseListener {
        void onChoose(PrepareExamMessage prepareExamMessage, int result);

        void onBack();
    }
}
