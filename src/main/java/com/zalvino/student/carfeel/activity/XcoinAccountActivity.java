/*
 * Shows the user's coin balance and opens a top-up screen. onCreate finds the counter view, wires
 * the back and invest clicks, then queries the balance. onNext sums slot balances by type into
 * elephant_money and reward_medal and writes elephant_money to the counter. onResume first shows
 * either the summed value or the stored prefs value, and from the second resume on it runs the
 * query again. The invest click hands reward_medal to InvestXcoinActivity, so that value is 0
 * until a query with slots has arrived.
 */
package com.zalvino.student.carfeel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.carfeel.CarFeelBalanceEntity;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.prefs.SkillPrefs;
import com.zalvino.student.utils.StatusBarUtil;

public class XcoinAccountActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_xcoin_num;
    /**
     * Both totals are summed again from zero each time a query returns slots.
     */
    int elephant_money = 0;
    int reward_medal = 0;
    /**
     * Set once a query returns at least one slot; while it is false, onResume shows the prefs
     * value instead of the sums.
     */
    private boolean balanceLoaded = false;
    /**
     * Lets onResume skip the query on its first run, since onCreate has just started one.
     */
    private boolean resumedOnce = false;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, XcoinAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcoin_account);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        // initViews must run before initData, because onNext writes to tv_xcoin_num.
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        tv_xcoin_num = (TextView) findViewById(R.id.tv_xcoin_num);
    }

    private void initData() {
        ServerApi.queryBalance(new ApiExceptionSubscriber<CarFeelBalanceEntity>() {
            @Override
            protected void onError(ApiException ex) {
                // On failure the totals are unchanged and the counter keeps whatever onResume last
                // showed.
                dismissProgressDialog();
            }

            @Override
            public void onNext(CarFeelBalanceEntity carFeelBalanceEntity) {
                dismissProgressDialog();
                // A null or empty slot list returns before the reset, so earlier totals and
                // balanceLoaded stay as they were.
                if (carFeelBalanceEntity.getSlots() == null || carFeelBalanceEntity.getSlots().size() == 0) {
                    return;
                }
                elephant_money = 0;
                reward_medal = 0;
                balanceLoaded = true;

                // 301、311、321 计入 elephant_money，303 计入 reward_medal
                for (CarFeelBalanceEntity.SlotsBean slotsBean : carFeelBalanceEntity.getSlots()) {
                    // Types other than the four listed are skipped. For slots {301: 10, 311: 5,
                    // 303: 2, 999: 4}, elephant_money ends at 15 and reward_medal at 2.
                    switch (slotsBean.getType()) {
                        case 301:
                            elephant_money += slotsBean.getBalance();
                            break;
                        case 303:
                            reward_medal += slotsBean.getBalance();
                            break;
                        case 311:
                            elephant_money += slotsBean.getBalance();
                            break;
                        case 321:
                            elephant_money += slotsBean.getBalance();
                            break;
                    }
                }
                // Only elephant_money is shown; reward_medal is kept for the invest click.
                tv_xcoin_num.setText("" + elephant_money);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so the stored prefs value shows first. The summed value
        // replaces it when onNext arrives. Returning to this screen keeps the summed value and queries again.
        if (tv_xcoin_num != null) {
            tv_xcoin_num.setText("" + (balanceLoaded ? elephant_money : SkillPrefs.getInstance().getElephantMoney()));
        }
        // Each later resume, for example after coming back from InvestXcoinActivity, queries
        // again, and the counter updates when onNext arrives.
        if (resumedOnce) {
            initData();
        }
        resumedOnce = true;
    }

    private void initListeners() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_invest_xcoin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.zalvino.xsj.R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_invest_xcoin) {
            InvestXcoinActivity.intentTo(this, reward_medal);
        }
    }

}
