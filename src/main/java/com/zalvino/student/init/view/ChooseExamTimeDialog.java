/*
 * Shows a dialog, 90% of the screen wide, that asks how long the learner will prepare for the
 * subject passed to the constructor. Each of the four option taps goes through updateUi with an
 * index from 1 to 4. updateUi disables the options, marks the chosen one and builds a
 * PrepareExamTime from tomorrow's start to 5, 7, 31 or 62 days ahead. It passes that time with the
 * subject to chooseClick, then fades the layout for 300 ms and dismisses. tv_back calls onBack and
 * dismisses immediately.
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
import com.zalvino.student.init.entity.PrepareExamTime;
import com.zalvino.student.utils.MyTimeUtils;

/**选择备考时间**/
@SuppressWarnings({"FieldCanBeLocal", "UnnecessaryInterfaceModifier", "unused"})
public class ChooseExamTimeDialog extends BaseDialog implements View.OnClickListener {
    private TextView tv_five_day;
    private TextView tv_seven_day;
    private TextView tv_one_month;
    private TextView tv_two_month;
    private LinearLayout layout;
    private TextView title;
    private ImageView iv_five_day;
    private ImageView iv_seven_day;
    private ImageView iv_one_month;
    private ImageView iv_two_month;


    // Cast to Activity in onCreate for the display metrics, so the dialog needs an Activity
    // context.
    private Context mContext;

    // Chooses the title text and is passed back unchanged to chooseClick.
    private int mSubject;

    public ChooseExamTimeDialog(Context context, int subject) {
        super(context);
        this.mContext = context;
        this.mSubject = subject;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_time_subject);
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = (Activity) mContext;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams mParams = getWindow().getAttributes();
        // Width is 90% of the display width truncated to int, e.g. 1440 px gives 1296 px.
        mParams.width = (int) (dm.widthPixels * 0.9);
        getWindow().setAttributes(mParams);
        // Outside touches and back presses cannot close the dialog; only an option or tv_back ends
        // it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    private void initView() {
        layout = findViewById(R.id.layout);
        title = findViewById(R.id.title);
        // Only 1 gives the subject-one title; 4, and any other value, gives "科目四备考时间".
        title.setText((mSubject == 1 ? "科目一" : "科目四") + "备考时间");
        tv_five_day = findViewById(R.id.tv_five_day);
        tv_five_day.setOnClickListener(this);
        tv_seven_day = findViewById(R.id.tv_seven_day);
        tv_seven_day.setOnClickListener(this);
        tv_one_month = findViewById(R.id.tv_one_month);
        tv_one_month.setOnClickListener(this);
        tv_two_month = findViewById(R.id.tv_two_month);
        tv_two_month.setOnClickListener(this);
        iv_five_day = findViewById(R.id.iv_five_day);
        iv_seven_day = findViewById(R.id.iv_seven_day);
        iv_one_month = findViewById(R.id.iv_one_month);
        iv_two_month = findViewById(R.id.iv_two_month);

        // tv_back is not kept in a field and updateUi does not disable it, so it still responds
        // while the fade runs.
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Indices 1 to 4 map to the 5-day, 7-day, one-month and two-month options in that
            // order.
            case R.id.tv_five_day:
                updateUi(1);
                break;
            case R.id.tv_seven_day:
                updateUi(2);
                break;
            case R.id.tv_one_month:
                updateUi(3);
                break;
            case R.id.tv_two_month:
                updateUi(4);
                break;
            case R.id.tv_back:
                if (onClickChooseListener != null) {
                    onClickChooseListener.onBack();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    // The four options are disabled first and never re-enabled, because showAnimation only
    // dismisses. Each branch shows one check icon, hides the other three and highlights the tapped
    // option.
    private void updateUi(int index) {
        tv_five_day.setClickable(false);
        tv_seven_day.setClickable(false);
        tv_one_month.setClickable(false);
        tv_two_month.setClickable(false);
        PrepareExamTime time = new PrepareExamTime();
        // startTime is the same for every option; only endTime differs between branches.
        time.startTime = MyTimeUtils.getTomorrowStartTime();

        switch (index) {
            case 1:
                iv_five_day.setVisibility(View.VISIBLE);
                iv_seven_day.setVisibility(View.GONE);
                iv_one_month.setVisibility(View.GONE);
                iv_two_month.setVisibility(View.GONE);
                tv_five_day.setBackgroundResource(R.drawable.selector_bg_white_stroke_purple);
                // endTime is filled only when a listener exists; without one the PrepareExamTime
                // is simply discarded.
                if (onClickChooseListener != null) {
                    time.endTime = MyTimeUtils.getTimeMillisecondAfterDay(5);
                    onClickChooseListener.chooseClick(time, mSubject);
                }
                break;
            case 2:
                iv_five_day.setVisibility(View.GONE);
                iv_seven_day.setVisibility(View.VISIBLE);
                iv_one_month.setVisibility(View.GONE);
                iv_two_month.setVisibility(View.GONE);
                tv_seven_day.setBackgroundResource(R.drawable.selector_bg_white_stroke_purple);
                if (onClickChooseListener != null) {
                    time.endTime = MyTimeUtils.getTimeMillisecondAfterDay(7);
                    onClickChooseListener.chooseClick(time, mSubject);
                }
                break;
            case 3:
                iv_five_day.setVisibility(View.GONE);
                iv_seven_day.setVisibility(View.GONE);
                iv_one_month.setVisibility(View.VISIBLE);
                iv_two_month.setVisibility(View.GONE);
                tv_one_month.setBackgroundResource(R.drawable.selector_bg_white_stroke_purple);
                if (onClickChooseListener != null) {
                    // The one-month option is counted as 31 days.
                    time.endTime = MyTimeUtils.getTimeMillisecondAfterDay(31);
                    onClickChooseListener.chooseClick(time, mSubject);
                }
                break;
            case 4:
                iv_five_day.setVisibility(View.GONE);
                iv_seven_day.setVisibility(View.GONE);
                iv_one_month.setVisibility(View.GONE);
                iv_two_month.setVisibility(View.VISIBLE);
                tv_two_month.setBackgroundResource(R.drawable.selector_bg_white_stroke_purple);
                if (onClickChooseListener != null) {
                    // The two-month option is counted as 62 days, twice the one-month span.
                    time.endTime = MyTimeUtils.getTimeMillisecondAfterDay(62);
                    onClickChooseListener.chooseClick(time, mSubject);
                }
                break;
            // onClick passes only 1 to 4, so this branch is not reached from the dialog itself. If
            // it were, the options would be disabled and the dialog would fade and dismiss without
            // reporting anything.
            default:
                break;
        }

        // The fade starts after the listener call, so the caller gets the chosen range before the
        // dialog disappears.
        showAnimation();
    }


    // Fades the content layout from 0.9 to 0 alpha over 300 ms and dismisses on completion; unlike
    // the other dialogs, it restores no clickability.
    private void showAnimation() {
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.9f, 0.0f);
        mAlphaAnimation.setDuration(300L);
        mAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mAlphaAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });
        layout.startAnimation(mAlphaAnimation);
    }


    // Null until setOnClickChooseListener is called; both updateUi and the back path check for
    // null.
    private OnClickChooseListener onClickChooseListener;

    public void setOnClickChooseListener(OnClickChooseListener onClickChooseListener) {
        this.onClickChooseListener = onClickChooseListener;
    }

    public interface OnClickChooseListener {
        /**
         * subject is the constructor's value, echoed so the caller can tell which subject the time
         * range belongs to.
         */
        void chooseClick(PrepareExamTime time, int subject);

        void onBack();
    }
}
