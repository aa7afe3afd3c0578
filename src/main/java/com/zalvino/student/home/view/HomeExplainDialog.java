/*
 * Help dialog for a home panel, sized to 85% of the screen width and centered. The text comes from
 * the type passed in. Only TYPE_EXAM_ABILITY has text; any other type keeps what the layout holds.
 * OK or a touch outside closes it.
 */
package com.zalvino.student.home.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * Help text for a home panel. Type 1 explains the exam-ability assessment (tv_exam_what).
 */
public class HomeExplainDialog extends BaseDialog {

    public static final int TYPE_EXAM_ABILITY = 1;

    private Activity mActivity;
    private int mType;

    public HomeExplainDialog(Activity activity, int type) {
        super(activity);
        mActivity = activity;
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_explain);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The width comes from the activity's display; for example, 1080 px wide gives (int) 918.0
        // = 918 px.
        layoutParams.width = (int) (dm.widthPixels * 0.85);
        layoutParams.gravity = Gravity.CENTER;
        // The changed attributes take effect only after they are set back on the window.
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        // For any other type the title and content keep the layout's own text.
        if (mType == TYPE_EXAM_ABILITY) {
            tv_title.setText("什么是考试能力评估？");
            tv_content.setText("考试能力评估根据你在技能训练、对战和模拟考试中的答题情况，估算你当前科目的考试通过把握。"
                    + "\n进度条越往右，通过考试的把握越大；多练习弱项技能，能力值会随之提升。");
        }
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id check keeps clicks from other views from closing it; only btn_ok is wired here.
        if (v.getId() == R.id.btn_ok) {
            dismiss();
        }
    }
}
