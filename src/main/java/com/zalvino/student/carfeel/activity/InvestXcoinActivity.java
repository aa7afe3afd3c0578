/*
 * Lets the student buy coins or redeem medals. The screen reads the medal count from its intent,
 * shows it capped at 5 and loads the recharge options. Picking an option opens a payment-type
 * popup, and the chosen type creates an order whose charge string goes to Pingpp. Pingpp's result
 * returns through onActivityResult. On success it polls the order status on a Handler every 3
 * seconds, using the order id delivered by an OrderEvent over EventBus, until the order reads as
 * paid or the poll limit is reached. The medal button redeems the medals once there are at least
 * 5.
 */
package com.zalvino.student.carfeel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.carfeel.RechargeListEntity;
import com.zalvino.student.carfeel.widgets.MedalRateView;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.PageListData;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.entity.OrderEvent;
import com.zalvino.student.task.entity.StudyPrivilegeOrderReq;
import com.zalvino.student.task.view.PayTypePopupWindow;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvestXcoinActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv_invest_xcoin;
    private InvestXcoinListAdapter investXcoinListAdapter;
    /**
     * Recharge options from the server, shared by the adapter and the item-select listener.
     */
    private List<RechargeListEntity> mDataList = new ArrayList<>();

    private MedalRateView medalRateView;//勋章
    /**
     * The option picked last; payOrder sends its id when creating the order.
     */
    private RechargeListEntity rechargeListEntity;//充值类
    private PayTypePopupWindow payTypePopupWindow;//控件
    private String TAG = getClass().getSimpleName();
    private TextView tv_elephant, tv_medal_use;

    private int reward_medal = 0;// 奖励勋章
    /**
     * Set only by onTrainTypeChangedEvent; while it stays -1, checkOrderState makes no request.
     */
    private long orderId = -1; // 当前订单的Id

    private final long DELAY_TIME = 3000; // 延迟请求订单状态的时间
    private final int MAX_REQUEST_NUM = 10; // 最大的请求次数
    /**
     * Polls made in the current polling chain; reset when the limit is reached.
     */
    private int requestNum = 0;

    /**
     * The extra key must match the one read in initViews.
     */
    public static void intentTo(Context context, int reward_medal) {
        Intent intent = new Intent(context, InvestXcoinActivity.class);
        intent.putExtra("reward_medal", reward_medal);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so OrderEvent can deliver the order id; unregistered in onDestroy.
        EventManager.register(this);
        setContentView(R.layout.activity_invest_xcoin);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initViews();
        // initViews must run first, because initDatas uses the adapter it creates.
        initDatas();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    private void initDatas() {
        // Both outcomes dismiss the progress dialog that initViews showed.
        ServerApi.queryRechargeList(new ApiExceptionSubscriber<PageListData<RechargeListEntity>>() {
            @Override
            protected void onError(ApiException ex) {
                dismissProgressDialog();
            }

            @Override
            public void onNext(PageListData<RechargeListEntity> rechargeListEntities) {
                mDataList.clear();
                mDataList.addAll(rechargeListEntities.datas);
                investXcoinListAdapter.notifyDataSetChanged();
                dismissProgressDialog();
            }
        });

        // Selecting an option stores it and opens the payment-type chooser.
        investXcoinListAdapter.setOnItemSingleSelectListener((itemPosition, isSelected) -> {
            rechargeListEntity = mDataList.get(itemPosition);
            showPayDialog();
            return true;
        });
    }

    private void initListener() {
        tv_medal_use.setOnClickListener(v -> {
            // Redemption needs at least 5 medals; on success the screen closes, and on error only
            // the dialog is dismissed.
            if (reward_medal < 5) {
                ToastUtil.showToast(InvestXcoinActivity.this, "您的免充值勋章还未满足5枚哦~");
            } else {
                showProgressDialog();
                ServerApi.currency(new ApiExceptionSubscriber<ResponseEmptyValue>() {
                    @Override
                    protected void onError(ApiException ex) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(ResponseEmptyValue responseEmptyValue) {
                        dismissProgressDialog();
                        finish();
                    }
                });
            }
        });
    }

    private void showPayDialog() {
        // The popup is created once and reused; its listener passes the chosen payment type to
        // payOrder.
        if (payTypePopupWindow == null) {
            payTypePopupWindow = new PayTypePopupWindow(this);
            payTypePopupWindow.setOnSelectListener(type -> {
                payOrder(type);
            });
        }
        payTypePopupWindow.show();
    }

    private void payOrder(int type) {

        showProgressDialog("正在加载支付控件...");

        // The reply is a charge string; Pingpp.createPayment opens the payment UI, and its outcome
        // arrives in onActivityResult. Both outcomes close the popup and the dialog, and an empty
        // reply ends the flow silently.
        ServerApi.createPrivilegeOrder(type, rechargeListEntity.getId(), 1, new ApiExceptionSubscriber<String>() {
            @Override
            protected void onError(ApiException ex) {
                if (payTypePopupWindow != null) {
                    payTypePopupWindow.dismiss();
                }
                Log.e(TAG, "支付失败：" + ex.msg);
                dismissProgressDialog();
                ToastUtil.showToast(InvestXcoinActivity.this, "支付失败，请重试");
            }

            @Override
            public void onNext(String jsonStr) {
                if (payTypePopupWindow != null) {
                    payTypePopupWindow.dismiss();
                }
                dismissProgressDialog();
                if (!TextUtils.isEmpty(jsonStr)) {
                    Log.d(TAG, "支付信息：" + jsonStr);
                    Pingpp.createPayment(InvestXcoinActivity.this, jsonStr);
                }
            }
        });
    }

    private void initViews() {
        rv_invest_xcoin = findViewById(R.id.rv_invest_xcoin);
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        medalRateView = findViewById(R.id.medal_rate_view);
        tv_elephant = findViewById(R.id.tv_elephant);
        tv_medal_use = findViewById(R.id.tv_medal_use);

        reward_medal = getIntent().getIntExtra("reward_medal", 0);
        showProgressDialog();

        medalRateView.setMaxRate(5);
        // Example: 7 medals show a full rate of 5 and the text "本次可获得1400象币" (7 × 200).
        medalRateView.setRealRate(reward_medal < 5 ? reward_medal : 5);
        tv_elephant.setText("本次可获得" + reward_medal * 200 + "象币");
        investXcoinListAdapter = new InvestXcoinListAdapter();
        investXcoinListAdapter.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);
        rv_invest_xcoin.setAdapter(investXcoinListAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.zalvino.xsj.R.id.btn_back) {
            finish();
        }
    }

    private void checkOrderState(long orderId) {
        // The parameter shadows the field; the handler passes the field, so nothing is sent until
        // an OrderEvent has set a positive id.
        if (orderId <= 0) {
            return;
        }
        ServerApi.checkPrivilegeOrder(orderId, new ApiExceptionSubscriber<StudyPrivilegeOrderReq>() {

            @Override
            protected void onError(ApiException ex) {
                // A failed check clears the saved study-privilege state and shows a toast, but
                // polling continues on schedule.
                Log.e(TAG, "支付失败：" + ex.msg);
                UserInfoPrefs.getInstance().saveStudyPrivilegeState(false);
                ToastUtil.showToast(InvestXcoinActivity.this, "支付失败，请重试");
            }

            @Override
            public void onNext(StudyPrivilegeOrderReq privilegeOrderEntity) {
                if (privilegeOrderEntity != null) {
                    Log.d(TAG, "订单情况：" + privilegeOrderEntity.toString());
                    // Status 4 is logged as paid; the screen then closes. Any other status leaves
                    // the polling chain running.
                    if (privilegeOrderEntity.status == 4) {
                        Log.e(TAG, "订单情况:已支付");
                        dismissProgressDialog();
                        InvestXcoinActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Reads mDataList directly, so callers must call notifyDataSetChanged after changing that
     * list.
     */
    private class InvestXcoinListAdapter extends EasyAdapter<InvestXcoinViewHolder> {

        @Override
        public InvestXcoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InvestXcoinViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(InvestXcoinViewHolder.ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public void whenBindViewHolder(InvestXcoinViewHolder holder, int position) {
            RechargeListEntity rechargeListEntity = mDataList.get(position);
            // The holder fills in only the price and the name of the option.
            holder.setData(getSingleSelected(), rechargeListEntity, position);
        }
    }

    private class InvestXcoinViewHolder extends RecyclerView.ViewHolder {

        private static final int ITEM_VIEW_RESOURCE = R.layout.item_invest_xcoin;
        TextView tv_description;
        TextView tv_number;

        public InvestXcoinViewHolder(View itemView) {
            super(itemView);
            tv_number = itemView.findViewById(R.id.tv_number);
            tv_description = itemView.findViewById(R.id.tv_description);
        }

        public void setData(int selectedPosition, RechargeListEntity rechargeListEntity, int position) {
            if (rechargeListEntity == null) {
                return;
            }
            tv_number.setText("" + rechargeListEntity.getPrice());
            tv_description.setText(rechargeListEntity.getName());
        }
    }

    /**
     * Message 101 drives the order-status polling started by a successful payment.
     */
    private Handler checkOrderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 101) {
                // Stops the chain once the activity is destroyed, e.g. after a paid status has
                // called finish.
                if (isDestroyed()) {
                    return;
                }

                // Dropping queued 101 messages keeps a second success result from running a
                // parallel chain.
                if (this.hasMessages(101)) {
                    this.removeMessages(101);
                }

                // Trace: the first message arrives 3 s after success and requestNum climbs 1 to 10
                // over ten messages; the eleventh, about 33 s in, makes one final check, resets
                // the count, dismisses the dialog and stops rescheduling, for 11 checks in all.
                if (requestNum == MAX_REQUEST_NUM) {
                    requestNum = 0;
                    checkOrderState(orderId);
                    dismissProgressDialog();
                    ToastUtil.showToast(InvestXcoinActivity.this, "订单处理中，请稍后查看");
                } else {
                    requestNum++;
                    checkOrderState(orderId);
                    checkOrderHandler.sendEmptyMessageDelayed(101, DELAY_TIME);
                }
            }
        }
    };

    /**
     * Delivered on the main thread; keeps the order id that the polling checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainTypeChangedEvent(OrderEvent orderEvent) {
        if (orderEvent != null) {
            this.orderId = orderEvent.id;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the Pingpp payment UI are handled here.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                //支付页面返回处理
                if (data != null) {
                    String result = data.getExtras().getString("pay_result");
                    if (result != null) {
                        switch (result) {
                            // On success the toast appears at once, and the order check starts 3 s
                            // later behind a progress dialog.
                            case "success":
                                ToastUtil.showToast(this, "支付成功！");
                                ServerApi.queryBalance();
                                showProgressDialog("正在检查购买信息...");
                                checkOrderHandler.sendEmptyMessageDelayed(101, DELAY_TIME);
                                break;
                            // Failure and cancellation only show a toast and log the extras;
                            // "invalid" is ignored.
                            case "fail":
                                ToastUtil.showToast(this, "支付失败，请重试");
                                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                                String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
                                Log.e(TAG, "支付错误信息：" + errorMsg + " extraMsg：" + extraMsg);
                                break;
                            case "cancel":
                                ToastUtil.showToast(this, "已取消支付");
                                String errorMsg1 = data.getExtras().getString("error_msg"); // 错误信息
                                String extraMsg1 = data.getExtras().getString("extra_msg"); // 附加信息
                                Log.e(TAG, "支付错误信息：" + errorMsg1 + " extraMsg：" + extraMsg1);
                                break;
                            case "invalid":
                                break;
                        }
                    }
                }
            }
        }
    }
}
