/*
 * Shows a centered dialog, nine tenths of the screen wide, with two fixed explanations: how skills
 * and their progress work, and what the seven-day learning activity measures. Touching outside
 * does not close it, and the cancel button dismisses it.
 */
package com.zalvino.student.game.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

public class ExplainDialog extends BaseDialog  implements View.OnClickListener{

    private Context mContext;


    /**
     * The context must be an Activity, because onCreate casts it to read the display metrics.
     */
    public ExplainDialog(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_explain);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The width is 90% of the display width; for example, 1080 pixels gives 972.
        layoutParams.width = (int) (dm.widthPixels*0.9);
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        TextView tevSkillExplain=findViewById(R.id.tev_skill_explain);
        TextView tevActivityExplain=findViewById(R.id.tev_activity_explain);
        tevSkillExplain.setText("根据国家考试大纲简化成多个技能，根据系统的智能算法为你每次训练推荐弱项技能补齐短板，" +
                "同时每个技能又与国家考试大纲关联起来，学习起来条理清晰，不易生乱。\n每个技能的进度实时指明你的学习状态，更主动掌握自己的学习。");
        tevActivityExplain.setText("学习活跃度是针对你在7天内使用APP来学习科目一和科目四的频率，系统根据算法计算你每个科目在每个学习模块的使用情况是否活跃，让你更有动力学习。");

        findViewById(R.id.btn_cancel).setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
