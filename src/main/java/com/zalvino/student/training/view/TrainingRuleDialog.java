/*
 * Shows a rules dialog whose text depends on which constructor built it. The one-argument
 * constructor selects type 1, the training ground, and the two-argument one selects type 2, PK,
 * and stores a difficulty. onCreate sizes the window from the screen width and then calls
 * initView, which fills the title, rule, scenario and reward texts. The reward line is built from
 * the cached TrainingSetting; the cancel button dismisses the dialog.
 */
package com.zalvino.student.training.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.prefs.AppPrefs;

/**
 * <p>训练规则的弹窗</p>
 */
public class TrainingRuleDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Stays -1 unless the two-argument constructor sets it; only the PK rule text reads it, where
     * 1 picks the ordinary-player wording and any other value the advanced one.
     */
    public int mCurrentDifficult = -1;
    /**
     * 1 for the training ground, 2 for PK; fixed by the constructor and read in initView to choose
     * both the reward fields and the texts.
     */
    private int mType;

    public TrainingRuleDialog(Context context) {
        super(context);
        mContext = context;
        mType = 1;
    }
    public TrainingRuleDialog(Context context, int currentDifficult) {
        super(context);
        mContext = context;
        mCurrentDifficult = currentDifficult;
        mType = 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_training_rule);

        // The context is cast to Activity to reach its window manager, so this dialog must be
        // built with an Activity; a 1080-pixel-wide display yields a 972-pixel-wide dialog.
        final DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) (dm.widthPixels * 0.9);
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        initView();
    }
    private void initView() {
        TextView tevRuleTitle = (TextView) findViewById(R.id.tev_rule_title);
        TextView tevRule = (TextView) findViewById(R.id.tev_rule);
        TextView tevObjectiveTitle = (TextView) findViewById(R.id.tev_objective_title);
        TextView tevObjective = (TextView) findViewById(R.id.tev_objective);
        TextView tevReward = (TextView) findViewById(R.id.tev_reward);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_award);

        TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
        // Stays empty when no TrainingSetting is cached, so the reward text is blank.
        String awardStr = "";
        if(trainingSetting !=null) {
            int count1, count2, expCount;
            // Both types use fa_true_count as the first value; only the second count and the
            // experience gain differ between training and PK fields.
            if (mType == 1) {
                count1 = trainingSetting.fa_true_count;
                count2 = trainingSetting.train_true_count;
                expCount = trainingSetting.train_exp_inc;
            } else {
                count1 = trainingSetting.fa_true_count;
                count2 = trainingSetting.pk_true_count;
                expCount = trainingSetting.pk_exp_inc;
            }
            // The three counts fill the reward_text format arguments in order; for example, counts
            // of 3, 5 and 10 are passed as "3", "5" and "10".
            awardStr = mContext.getString(R.string.reward_text, String.valueOf(count1), String.valueOf(count2), String.valueOf(expCount));
        }
        //  1：训练场，2：pk
        if (mType == 1) {
            tevRuleTitle.setText("训练场规则");
            tevRule.setText("采用答案提醒与双重巩固的强化记忆方式，"
                    + "学习新考点知识。\n分组题目训练，每局10题，"
                    + "答对消题、答错加题，最多加5题。");
            tevObjectiveTitle.setText("推荐场景");
            tevObjective.setText("新知识入门\n学习时间充足，希望扎实学好每个考点基础知识！");
            tevReward.setText(awardStr);
        } else if (mType == 2) {
            tevRuleTitle.setText("赛区规则");
            tevRule.setText("随机选择1位或3位" + (mCurrentDifficult == 1 ? "普通" : "高级") + "玩家进行PK，逐一挑战相应玩家的答题挑战记录。"
                    + "即在每位玩家相应的挑战答题时间内，完成其挑战答题数量或超过其答题数量即可胜出。\n"
                    + "有3位玩家的情况下，要胜出2位才算闯关成功，"
                    + "闯关结果根据自己最高的挑战记录实时更新自己历史的挑战记录。");
            tevObjectiveTitle.setText("推荐场景");
            tevObjective.setText("随机挑战巩固考点\n基础知识已经掌握，希望挑战其他学员的最快答题记录！");
            tevReward.setText(awardStr);
        }

        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }
}
