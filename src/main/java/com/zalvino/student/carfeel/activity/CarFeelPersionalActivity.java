/*
 * Shows the signed-in student's name, avatar, coin and medal totals, and a list of skills grouped
 * by their description text with a score for each. Every onResume resets the totals and starts two
 * independent requests. loadSkillTask builds one entry per locally stored skill, merges the
 * server's progress into those entries and passes the grouped lists to SkillTaskProgressAdapter.
 * The balance query sums slot balances into the two counters, shows them and saves them in
 * SkillPrefs. Clicks open the recharge or coin-account screens, passing along the latest medal
 * count.
 */
package com.zalvino.student.carfeel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.carfeel.CarFeelBalanceEntity;
import com.zalvino.student.api.data.carfeel.CarFeelSkillInfo;
import com.zalvino.student.api.data.carfeel.CarFeelSkillStateInfo;
import com.zalvino.student.carfeel.adapter.SkillTaskProgressAdapter;
import com.zalvino.student.carfeel.entity.CarfeelSkill;
import com.zalvino.student.carfeel.xrecyclerview.RoundImageView;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.SkillPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class CarFeelPersionalActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_persion_name, tv_elephant, tv_reward_medal;

    private RoundImageView iv_pic;

    private RecyclerView ry_tag;

    /**
     * Sum of the balances of slot types 301, 311 and 321, rebuilt by each balance query.
     */
    int elephant_money=0;//象宝币总金额
    /**
     * Sum of the balances of slot type 303; it is handed to InvestXcoinActivity, so it holds
     * whatever the last completed balance query produced.
     */
    int reward_medal=0;//奖励勋章数量

    /**
     * Entries keyed by skill id; the server progress pass finds entries here and writes their
     * score text.
     */
    HashMap<Integer, CarFeelSkillInfo> dataMap = new HashMap<>();
    /**
     * Entries grouped by description text, filled by refreshData and read by the adapter.
     */
    HashMap<String, ArrayList<CarFeelSkillInfo>> mTaskProgressList = new HashMap<>();
    /**
     * Entries in the order the local database returned them; refreshData walks this list so the
     * groups keep that order.
     */
    ArrayList<CarFeelSkillInfo> mTagList = new ArrayList<>();
    /**
     * Distinct description texts in first-seen order, used by the adapter as the group keys into
     * mTaskProgressList.
     */
    ArrayList<String> mTags = new ArrayList<>();

    public static void intentTo(Context context){
        Intent intent = new Intent(context, CarFeelPersionalActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carfeel_persional);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the totals after returning from the
        // recharge or account screens.
        initDatas();
    }

    private void initViews() {

        findViewById(R.id.tv_invest_money).setOnClickListener(this);
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);

        iv_pic = findViewById(R.id.iv_pic);
        tv_persion_name = findViewById(R.id.tv_persion_name);
        tv_elephant = findViewById(R.id.tv_elephant);
        tv_reward_medal = findViewById(R.id.tv_reward_medal);
        ry_tag = findViewById(R.id.ry_tag);


        // Placeholders shown until the first balance reply arrives.
        tv_elephant.setText("0个");
        tv_reward_medal.setText("0枚");

        ry_tag.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.tv_check_xcoin).setOnClickListener(this);
        findViewById(R.id.tv_check_medal).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                finish();
                break;
            // The medal link and the invest button open the same recharge screen, both with the
            // current medal count.
            case R.id.tv_check_medal:
                InvestXcoinActivity.intentTo(CarFeelPersionalActivity.this, reward_medal);
                break;
            case R.id.tv_check_xcoin:
                XcoinAccountActivity.intentTo(CarFeelPersionalActivity.this);
                break;
            case R.id.tv_invest_money:
                InvestXcoinActivity.intentTo(CarFeelPersionalActivity.this, reward_medal);
                break;
            default:
                break;
        }
    }

    private void initDatas() {

        // Reset before querying so onNext adds onto zero; without this, each resume would add the
        // same balances again.
        elephant_money = 0;
        reward_medal = 0;

        // The skill request runs alongside the balance request; only the balance callbacks dismiss
        // the dialog shown next.
        loadSkillTask();

        showProgressDialog();

        UserInfo mUserInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (mUserInfo != null) {
            GlideHelper.loadUserAvater(iv_pic, mUserInfo.icon);
            tv_persion_name.setText(mUserInfo.name);
        }

        ServerApi.queryBalance(new ApiExceptionSubscriber<CarFeelBalanceEntity>() {
            @Override
            public void onNext(CarFeelBalanceEntity carFeelBalanceEntity) {
                dismissProgressDialog();
                // With no slots it returns before touching the labels or SkillPrefs, so they keep
                // their earlier values even though the counters are now zero.
                if (carFeelBalanceEntity.getSlots() == null || carFeelBalanceEntity.getSlots().size() == 0)
                    return;
               for (CarFeelBalanceEntity.SlotsBean sosbean : carFeelBalanceEntity.getSlots()) {
                    // Types 301, 311 and 321 add to the coin total, 303 adds to the medal total,
                    // and any other type is ignored; e.g. slots 301:100, 311:50, 303:2 show "150个"
                    // and "2枚".
                    switch (sosbean.getType()) {
                        case 301:
                            elephant_money += sosbean.getBalance();
                            break;
                        case 303:
                            reward_medal += sosbean.getBalance();
                            break;
                        case 311:
                            elephant_money += sosbean.getBalance();
                            break;
                        case 321:
                            elephant_money += sosbean.getBalance();
                            break;
                    }
                }

                tv_elephant.setText(elephant_money + "个");
                tv_reward_medal.setText(reward_medal + "枚");
                SkillPrefs.getInstance().setElephantMoney(elephant_money);
                SkillPrefs.getInstance().setReward_medal(reward_medal);
            }

            @Override
            protected void onError(ApiException ex) {
                dismissProgressDialog();
            }
        });
    }

    private void loadSkillTask() {
        // All four collections are cleared so each resume rebuilds them rather than appending
        // duplicates.
        dataMap.clear();
        mTagList.clear();
        mTaskProgressList.clear();
        mTags.clear();
        // Local skills come first; an entry gets score text only if the server also returns its
        // id.
        for (CarfeelSkill carFeelSkill : DaoManager.getInstance().allCarFeelSkillList(1)) {
            CarFeelSkillInfo entity = new CarFeelSkillInfo();
            entity.setLogo(carFeelSkill.logo);
            entity.setSkillTitle(carFeelSkill.name);
            entity.setSkilldescript(carFeelSkill.info);
            // The id is narrowed to int so it matches the map's key type.
            entity.setSkillId((int) carFeelSkill.id);
            dataMap.put(entity.getSkillId(), entity);
            mTagList.add(entity);
        }

        ServerApi.getSkillStateInfoList(new ApiExceptionSubscriber<ApiResponse<CarFeelSkillStateInfo>>() {
            @Override
            public void onNext(ApiResponse<CarFeelSkillStateInfo> carFeelSkillStateInfoApiResponse) {
                // With no skill list, refreshData is never called and the RecyclerView keeps its
                // previous adapter.
                if (carFeelSkillStateInfoApiResponse.data.skills == null) {
                    return;
                }
                for (CarFeelSkillStateInfo.SkillsBean skillsBean : carFeelSkillStateInfoApiResponse.data.skills) {
                    // Server skills with no local entry are skipped.
                    if (dataMap.containsKey(skillsBean.id)) {
                        double skillTatalScore = 0;
                        CarFeelSkillInfo skillInfo = dataMap.get(skillsBean.id);
                        for (CarFeelSkillStateInfo.SkillsBean.ModulesBean moduleBean : skillsBean.modules) {
                            skillTatalScore += moduleBean.ratio;
                        }

                        Number currentSocre = 0;
                        // Score is progress divided by the sum of module ratios, times 10, rounded
                        // half up to one decimal; e.g. progress 3 with ratios 2 and 4 gives 3/6*10
                        // = 5.0, shown as "5.0/10学分". Zero progress or a zero total leaves the
                        // score at "0/10学分".
                        if (skillsBean.progress != 0 && skillTatalScore != 0) {
                            currentSocre = new BigDecimal((double) skillsBean.progress / skillTatalScore * 10).setScale(1, BigDecimal.ROUND_HALF_UP);
                        }
                        skillInfo.setScoroInfo(currentSocre + "/10学分");
                        dataMap.put(skillInfo.getSkillId(), skillInfo);
                    }
                }
                refreshData();
            }

            @Override
            protected void onError(ApiException ex) {
            }
        });
    }

    private void refreshData() {
        // Only the grouping is rebuilt here; the entries themselves come from dataMap.
        mTaskProgressList.clear();
        mTags.clear();
        // Example: entries A("x"), B("y"), C("x") yield mTags [x, y] with x→[A, C] and y→[B].
        for (CarFeelSkillInfo mTagInfo : mTagList) {
            CarFeelSkillInfo skillInfo = dataMap.get(mTagInfo.getSkillId());
            ArrayList<CarFeelSkillInfo> tempList;
            if (mTaskProgressList.containsKey(mTagInfo.getSkilldescript())) {
                tempList = mTaskProgressList.get(mTagInfo.getSkilldescript());
            } else {
                tempList = new ArrayList<>();
                mTags.add(mTagInfo.getSkilldescript());
            }
            tempList.add(skillInfo);
            mTaskProgressList.put(mTagInfo.getSkilldescript(), tempList);
        }
        // A new adapter is set on every refresh instead of notifying the old one.
        ry_tag.setAdapter(new SkillTaskProgressAdapter(this, mTags, mTaskProgressList));
    }
}
