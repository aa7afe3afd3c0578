/*
 * Shows the detail page for one study-activity log entry handed over by intent. onCreate reads the
 * MyTrainingLog extra, initView binds every widget, and then initData fills them from the log and
 * from the stored current user. The log's type picks a colored tag and a content sentence. Match
 * types 2, 23 and 24 also work out a win or loss from the opponent list and fill either the
 * challenger row through setChallenger or the opponent rows through setOpponents. The back button
 * is the only click handled.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.match.OpponentModel4Log;
import com.zalvino.student.api.data.training.MyTrainingLog;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.List;

public class MyActivityDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key under which intentTo stores the log and onCreate reads it back.
     */
    public static final String INTENT_TRAINING_LOG = "INTENT_TRAINING_LOG";

    private TextView tv_title;

    private ImageView iv_my_avatar;
    private TextView tv_my_name;
    private ImageView iv_my_crown;
    private ImageView iv_my_won_label;

    private ImageView iv_challenger_avatar_1;

    private View lay_opponents;
    private ImageView iv_opponent_avatar_1;
    private TextView tv_opponent_name_1;
    private View lay_more_opponents;
    private ImageView iv_opponent_avatar_2;
    private TextView tv_opponent_name_2;
    private ImageView iv_opponent_avatar_3;
    private TextView tv_opponent_name_3;

    private TextView tv_subject;
    private TextView tv_type;
    private TextView tv_content;
    private TextView tv_time;

    /**
     * Log being displayed; stays null when the launching intent has no such extra, and then
     * initData leaves every view as the layout defines it.
     */
    private MyTrainingLog mTrainingLog;


    /**
     * onCreate reads the log back with getSerializableExtra and casts it, so the log has to travel
     * as a Serializable for that cast to succeed.
     */
    public static void intentTo(Context context, MyTrainingLog trainingLog) {
        Intent intent = new Intent(context, MyActivityDetailActivity.class);
        intent.putExtra(INTENT_TRAINING_LOG, trainingLog);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activity_detail);
        StatusBarUtil.setStatusBarColor(this, 0xFFFFFFFF);
        Intent intent = getIntent();
        if (null != intent) {
            mTrainingLog = (MyTrainingLog) intent.getSerializableExtra(INTENT_TRAINING_LOG);
        }
        // Order matters: initData writes into the view fields that initView assigns, so swapping
        // these calls would hit null fields.
        initView();
        initData();
    }

    /**
     * Assigned in initView like the fields above; only the default hiding in initData and
     * setChallenger use them.
     */
    private TextView tv_challenger_name_1;
    private View lay_challengers;

    private void initView() {
        // btn_back, tv_title, tv_subject and tv_time are looked up through the com.zalvino.xsj R
        // class, not this module's R, so the inflated layout has to contain those ids.
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(com.zalvino.xsj.R.id.tv_title);
        tv_my_name = (TextView) findViewById(R.id.tv_my_name);
        iv_my_avatar = (ImageView) findViewById(R.id.iv_my_avatar);
        iv_my_crown = (ImageView) findViewById(R.id.iv_my_crown);
        iv_my_won_label = (ImageView) findViewById(R.id.iv_my_won_label);

        iv_challenger_avatar_1 = (ImageView) findViewById(R.id.iv_challenger_avatar_1);
        iv_opponent_avatar_1 = (ImageView) findViewById(R.id.iv_opponent_avatar_1);
        iv_opponent_avatar_2 = (ImageView) findViewById(R.id.iv_opponent_avatar_2);
        iv_opponent_avatar_3 = (ImageView) findViewById(R.id.iv_opponent_avatar_3);
        lay_challengers = findViewById(R.id.lay_challengers);
        lay_opponents = findViewById(R.id.lay_opponents);
        lay_more_opponents = findViewById(R.id.lay_more_opponents);
        tv_challenger_name_1 = (TextView) findViewById(R.id.tv_challenger_name_1);
        tv_opponent_name_1 = (TextView) findViewById(R.id.tv_opponent_name_1);
        tv_opponent_name_2 = (TextView) findViewById(R.id.tv_opponent_name_2);
        tv_opponent_name_3 = (TextView) findViewById(R.id.tv_opponent_name_3);

        tv_subject = (TextView) findViewById(com.zalvino.xsj.R.id.tv_subject);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_time = (TextView) findViewById(com.zalvino.xsj.R.id.tv_time);
    }

    private void initData() {
        // With no log the screen keeps its layout defaults, including the title.
        if (mTrainingLog == null) {
            return;
        }
        tv_title.setText("学习动态详情");


        // If no user is stored, the name and avatar views keep their layout defaults.
        UserInfo user = UserInfoPrefs.getInstance().getUserInfo();
        if (user != null) {
            if (TextUtils.isEmpty(user.name)) {
                tv_my_name.setText("我");
            } else {
                tv_my_name.setText(user.name + "(我)");
            }
            GlideHelper.loadCircleImage(MyActivityDetailActivity.this, user.icon, iv_my_avatar, R.drawable.ic_default_user_avatar);
        }

        TextViewUtils.setTextOrGone(tv_subject, Subject.valueOf(mTrainingLog.part).getName());

        tv_time.setText(DateTimeUtils.friendlyTime(mTrainingLog.createTime));


        // Without opponents the crown and result badge become INVISIBLE, which keeps their space
        // in the row, unlike GONE. With opponents only the badge is shown here, and the match
        // branch below picks its image.
        if (mTrainingLog.pk_users == null || mTrainingLog.pk_users.isEmpty()) {
            iv_my_crown.setVisibility(View.INVISIBLE);
            iv_my_won_label.setVisibility(View.INVISIBLE);
        } else {
            iv_my_won_label.setVisibility(View.VISIBLE);
        }
        // Reset the tag to its gray style and hide both player rows first, so each case sets only
        // what differs; subtypes 3 and 4 keep this gray style.
        tv_type.setVisibility(View.VISIBLE);
        tv_type.setTextColor(Color.parseColor("#8D99A4"));
        tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_1979828b);
        lay_challengers.setVisibility(View.GONE);
        lay_opponents.setVisibility(View.GONE);
        switch (mTrainingLog.type) {
            case 2:
            case 23:
            case 24:
                // The subtype chooses the tag text and color; an unknown subtype hides the tag but
                // keeps its space.
                switch (mTrainingLog.subtype) {
                    case 1:
                        tv_type.setText("单人普通赛");
                        tv_type.setTextColor(Color.parseColor("#6271D2"));
                        tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_196271d2);
                        break;
                    case 2:
                        tv_type.setText("单人魔鬼赛");
                        tv_type.setTextColor(Color.parseColor("#A362D2"));
                        tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19a362d2);
                        break;
                    case 3:
                        tv_type.setText("多人普通赛");
                        break;
                    case 4:
                        tv_type.setText("多人魔鬼赛");
                        break;
                    default:
                        tv_type.setVisibility(View.INVISIBLE);
                        break;
                }

                String opponent = null;
                boolean iWon = true;
                if (mTrainingLog.pk_users != null && !mTrainingLog.pk_users.isEmpty()) {
                    if (mTrainingLog.pk_users.size() >= 3) {
                        opponent = mTrainingLog.pk_users.get(0).name + "、" + mTrainingLog.pk_users.get(1).name + "和" + mTrainingLog.pk_users.get(2).name;
                        int winCount = 0;
                        for (OpponentModel4Log model : mTrainingLog.pk_users) {
                            if (model.successful) {
                                winCount++;
                            }
                        }
                        if (winCount < 2) {
                            iWon = false;
                        }
                    } else {
                        opponent = mTrainingLog.pk_users.get(0).name;
                        iWon = mTrainingLog.pk_users.get(0).successful;
                    }
                }
                // Covers both an empty list and a first name that is empty or null.
                if (TextUtils.isEmpty(opponent)) {
                    opponent = "对手";
                }
                int subType = mTrainingLog.subtype;
                // For 23 and 24 the outcome word is fixed inside the sentence; iWon only drives
                // the crown and badge below.
                switch (mTrainingLog.type) {
                    case 2:
                        setOpponents(mTrainingLog.pk_users);
                        // Time is in milliseconds, shown as minutes and seconds: 125000 gives
                        // 125000 / 60000 = 2 and 125000 % 60000 / 1000 = 5, shown as 2'5" with no
                        // zero padding.
                        tv_content.setText("我挑战" + opponent + (iWon ? "成功" : "失败") + "，耗时" + (mTrainingLog.time / 60000) + "\'" + (mTrainingLog.time % 60000 / 1000) + "\"，答对" + mTrainingLog.right_count + "，"
                                + "总题数" + mTrainingLog.count + "。");
                        break;
                    case 23:
                        // Type 23 fills the single challenger row; types 2 and 24 fill the
                        // opponent rows instead.
                        setChallenger(mTrainingLog.pk_users);
                        tv_content.setText("我被" + opponent + "挑战成功，他的挑战成绩为" + "耗时" + (mTrainingLog.time / 60000) + "\'" + (mTrainingLog.time % 60000 / 1000) + "\"，答对" + mTrainingLog.right_count + "，"
                                + "总题数" + mTrainingLog.count + "。");
                        break;
                    case 24:
                        setOpponents(mTrainingLog.pk_users);
                        tv_content.setText("我被" + opponent + "挑战失败，他的挑战成绩为" + "耗时" + (mTrainingLog.time / 60000) + "\'" + (mTrainingLog.time % 60000 / 1000) + "\"，答对" + mTrainingLog.right_count + "，"
                                + "总题数" + mTrainingLog.count + "。");
                        break;
                }
                // Winning shows the crown and the yellow badge; losing hides the crown, keeping
                // its space, and shows the gray badge.
                if (iWon) {
                    iv_my_crown.setVisibility(View.VISIBLE);
                    iv_my_won_label.setImageResource(R.drawable.ic_i_won_yellow);
                } else {
                    iv_my_crown.setVisibility(View.INVISIBLE);
                    iv_my_won_label.setImageResource(R.drawable.ic_i_lose_gray);
                }
                break;
            case 1:// 做了训练
                tv_type.setText("训练场");
                tv_type.setTextColor(Color.parseColor("#17AA87"));
                tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_1917aa87);
                // The appended value is fa_add, printed as is.
                tv_content.setText("我获得了闯关答案提醒" + mTrainingLog.fa_add + "。");
                break;
            case 3:// 通过了初始化评测
                // No tag here; INVISIBLE keeps the row aligned with the other entries.
                tv_type.setVisibility(View.INVISIBLE);
                tv_content.setText("我通过了初始化评测。");
                break;
            case 11:
                tv_type.setText("全真考场");
                tv_type.setTextColor(Color.parseColor("#F68800"));
                tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19f68800);
                // When the stored score is 0 and the exam had questions, the score becomes a
                // whole-number percentage: right_count 7 of count 9 gives 700 / 9 = 77. With count
                // 0 the stored score is kept, which avoids dividing by zero.
                int allScore = mTrainingLog.score;
                if (mTrainingLog.count != 0 && allScore == 0) {
                    allScore = mTrainingLog.right_count * 100 / mTrainingLog.count;
                }
                tv_content.setText("我的考试成绩为" + allScore + "分，耗时" + (mTrainingLog.time / 60000) + "\'" + (mTrainingLog.time % 60000 / 1000) + "\"，答对" + mTrainingLog.right_count + "，"
                        + "总题数" + mTrainingLog.count + "。");
                break;
            case 12:
                tv_type.setText("冲刺考场");
                tv_type.setTextColor(Color.parseColor("#E4211F"));
                tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19e4211f);
                // Same zero-score fallback as type 11, with the same guard against count 0.
                int sprintScore = mTrainingLog.score;
                if (mTrainingLog.count != 0 && sprintScore == 0) {
                    sprintScore = mTrainingLog.right_count * 100 / mTrainingLog.count;
                }
                tv_content.setText("我的考试成绩为" + sprintScore + "分，耗时" + (mTrainingLog.time / 60000) + "\'" + (mTrainingLog.time % 60000 / 1000) + "\"，答对" + mTrainingLog.right_count + "，"
                        + "总题数" + mTrainingLog.count + "。");
                break;
            case 13:
                tv_type.setText("重点题专项考场");
                tv_type.setTextColor(Color.parseColor("#E4211F"));
                tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19e4211f);
                // Same zero-score fallback as types 11 and 12.
                int keyPointScore = mTrainingLog.score;
                if (mTrainingLog.count != 0 && keyPointScore == 0) {
                    keyPointScore = mTrainingLog.right_count * 100 / mTrainingLog.count;
                }
                tv_content.setText("我的考试成绩为" + keyPointScore + "分，耗时" + (mTrainingLog.time / 60000) + "\'" + (mTrainingLog.time % 60000 / 1000) + "\"，答对" + mTrainingLog.right_count + "，"
                        + "总题数" + mTrainingLog.count + "。");
                break;
            // Unknown types get no tag and an empty sentence; the rows stay hidden by the reset
            // above.
            default:
                tv_type.setVisibility(View.INVISIBLE);
                tv_content.setText("");
                break;
        }
    }

    /**
     * Only the first entry is shown; a missing name falls back to the generic opponent label and a
     * missing image to the default avatar.
     */
    private void setChallenger(List<OpponentModel4Log> list) {
        if (list == null || list.isEmpty()) {
            lay_challengers.setVisibility(View.GONE);
        } else {
            lay_challengers.setVisibility(View.VISIBLE);
            OpponentModel4Log firstOpponent = list.get(0);
            GlideHelper.loadCircleImage(MyActivityDetailActivity.this, firstOpponent.image, iv_challenger_avatar_1, R.drawable.ic_default_user_avatar);
            TextViewUtils.setTextOrDefault(tv_challenger_name_1, firstOpponent.name, "对手");
        }
    }

    /**
     * The first entry always fills slot 1. The extra-opponents block is made visible first and
     * hidden again only when there is a single entry.
     */
    private void setOpponents(List<OpponentModel4Log> list) {
        if (list == null || list.isEmpty()) {
            lay_opponents.setVisibility(View.GONE);
        } else {
            lay_opponents.setVisibility(View.VISIBLE);
            OpponentModel4Log firstOpponent = list.get(0);
            GlideHelper.loadCircleImage(MyActivityDetailActivity.this, firstOpponent.image, iv_opponent_avatar_1, R.drawable.ic_default_user_avatar);
            TextViewUtils.setTextOrDefault(tv_opponent_name_1, firstOpponent.name, "对手");

            // 多1个对手
            lay_more_opponents.setVisibility(View.VISIBLE);
            // Slot 3 is filled only with three or more entries; with exactly two, slot 3's views
            // keep what the layout defines.
            if (list.size() > 2) {
                firstOpponent = list.get(2);
                GlideHelper.loadCircleImage(MyActivityDetailActivity.this, firstOpponent.image, iv_opponent_avatar_3, R.drawable.ic_default_user_avatar);
                TextViewUtils.setTextOrDefault(tv_opponent_name_3, firstOpponent.name, "对手");
            }
            // Reuses firstOpponent for the second entry; a list of size 1 hides the whole extra
            // block, so slots 2 and 3 never show.
            if (list.size() > 1) {
                firstOpponent = list.get(1);
                GlideHelper.loadCircleImage(MyActivityDetailActivity.this, firstOpponent.image, iv_opponent_avatar_2, R.drawable.ic_default_user_avatar);
                TextViewUtils.setTextOrDefault(tv_opponent_name_2, firstOpponent.name, "对手");
            } else {
                lay_more_opponents.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, and it simply delegates to the normal back
        // handling.
        if (v.getId() == com.zalvino.xsj.R.id.btn_back) {
            onBackPressed();
        }
    }

}
