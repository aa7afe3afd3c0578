/*
 * Shows the study privilege screen and drives its purchase flow. On every resume it reads the
 * cached privilege offer from AppPrefs and the task list shared through
 * MainActivity.subTaskTypeDetailsList, then switches the layout between a buy view and an owned
 * view. Buying goes from a pay type popup to ServerApi.createPrivilegeOrder, and the returned
 * charge string is handed to Pingpp. The payment result comes back in onActivityResult, where a
 * success starts checkOrderHandler polling the order id delivered by an OrderEvent and then the
 * current tasks. Separately, a one-second counter started in onCreate offers to switch on all
 * privilege features unless a privilege flag is already set.
 */
package com.zalvino.student.task.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.CommonDialog;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.adapter.StudyPrivilegeAdapter;
import com.zalvino.student.task.adapter.StudyTaskAdapter;
import com.zalvino.student.task.entity.OrderEvent;
import com.zalvino.student.task.entity.StudyPrivilegeEntity;
import com.zalvino.student.task.entity.StudyPrivilegeOrderReq;
import com.zalvino.student.task.entity.StudyPrivilegeServiceDetails;
import com.zalvino.student.task.entity.SubTaskTypeDetails;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学习特权
 *
 */
public class StudyPrivilegeActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = StudyPrivilegeActivity.class.getSimpleName();
    private ImageView ivBack, ivBanner,ivPrivilegeBg,ivPrivilegeBgtips ;
    private TextView tvBuyExplain,tvBuy,tvSurplusDay,tv_tips,tvPrivilegeName,tvDetails,tvMail,tvState,tvToDo,tvPrivilegeDetails,tvPrice;
    private RecyclerView rvPrivilegeService, rvTaskList;
    private LinearLayout rlTaskPrivilege,llNoPrivilege;
    private RelativeLayout rlTaskBanner,ry_shop,rlTask;
    private FrameLayout flHeader;

    private StudyPrivilegeAdapter studyPrivilegeAdapter;
    private PayTypePopupWindow payTypePopupWindow ;
    private StudyTaskAdapter studyTaskAdapter;
    /**
     * Id of the first unfinished task found by initData; -1 means none was found, and in that case
     * initData makes the do-task button unclickable.
     */
    private long unFinishStepId = -1L;
    //学科
    private int subject;
    /**
     * Starts for a result with request code 1001, so the caller can read the -10 or -11 result
     * codes that getTodayCurrentTask sets before finishing.
     */
    public static void moveToActivity(Activity activity) {
        Intent intent = new Intent(activity, StudyPrivilegeActivity.class);
        activity.startActivityForResult(intent, 1001);
    }
    /**
     * Sends no subject extra, so onCreate falls back to subject 1.
     */
    public static void moveToActivity(Context context) {
        Intent intent = new Intent(context, StudyPrivilegeActivity.class);
        context.startActivity(intent);
    }
    /**
     * Puts the subject under the same "subject" key that onCreate reads.
     */
    public static void moveToActivity(Context context,int trainingSubject) {
        Intent intent = new Intent(context, StudyPrivilegeActivity.class);
        intent.putExtra("subject", trainingSubject);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_privilege);
        subject = getIntent().getIntExtra("subject", 1);
        initView();
        // Registering here lets the OrderEvent carrying the order id arrive before polling needs
        // it; onDestroy unregisters.
        EventManager.register(this);
        checkOnStudyPrivilegeState();
    }
    /**
     * Set only when the task fetch after a purchase returns a non-empty list; once true, further
     * polling messages are ignored.
     */
    private boolean isBuySuccess = false;
    /**
     * Only ever set to true, once a cached privilege entity is found; it gates the buy popup and
     * suppresses the load-failure toast.
     */
    private boolean loadMessageSuccess = false;
    /**
     * Formats the price after dividing by 100, so a stored 1990 is shown as "19.90".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    //定时器
    long timeCount = 0 ;
    /**
     * Kept as one instance so the same Runnable can be posted and later removed from
     * checkOrderHandler.
     */
    Runnable runnable = this::timeTask;

    /**
     * Skips the popup timer when a purchase is stored, when the all-privileges flag is any nonzero
     * value, or when the single privilege flag equals 1.
     */
    private void checkOnStudyPrivilegeState(){
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState() ||
                UserInfoPrefs.getInstance().isAllOnStudyPrivilege()!=0 ||
                UserInfoPrefs.getInstance().isOnStudyPrivilege()==1 ) {  //购买特权成功和打开所以特权功能不再弹出窗口

            return;
        }
        //非判断当前不是特权功能
        timeTask();
    }

    /**
     * Each call below five increments the counter and reposts itself one second later, so starting
     * from 0 the sixth call, about five seconds after onCreate, shows the dialog.
     */
    public void timeTask() {
        if (timeCount >= 5) {
            // The activity may have finished during the delays, and a dialog needs a live window.
            if (isFinishing()|| isDestroyed()) return;
                new CommonDialog(this).builder().setTitle("提示")
                        .setContentMsg("打开首页所有特权服务功能,\n尝试更高效的学习")
                        .setPositiveBtn("确定打开", v -> {
                            // Stores the all-on flag and posts EventAction 6 as sticky, so
                            // subscribers that register later still receive it.
                            UserInfoPrefs.getInstance().changeAllOnStudyPrivilege(1);
                            EventBus.getDefault().postSticky(new EventAction<>(6));
                        }).setNegativeBtn("取消", v -> UserInfoPrefs.getInstance().changeOnStudyPrivilege(0)).show();
                // Clears any tick still queued on the shared handler.
                checkOrderHandler.removeCallbacks(runnable);

        } else {
            timeCount++;
            checkOrderHandler.postDelayed(runnable, 1000);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running initData on every resume refreshes the layout after returning from a task screen
        // or from payment.
        initData();
        if(MainActivity.subTaskTypeDetailsList.size()>0&&lay_timing!=null){
            lay_timing.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
        // Both the order polling message and the popup tick live on checkOrderHandler, so removing
        // both keeps either from running after destruction.
        checkOrderHandler.removeMessages(101);
        try {
            if(runnable!=null)checkOrderHandler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        flHeader = findViewById(R.id.fl_header);
        llNoPrivilege = findViewById(R.id.ll_no_privilege);
        ivBanner = findViewById(com.zalvino.xsj.R.id.iv_banner);
        ry_shop = (RelativeLayout) findViewById(R.id.ry_shop);
        ry_shop.setOnClickListener(this);
        ivBanner.setOnClickListener(this);
        ivBack = findViewById(com.zalvino.xsj.R.id.btn_back);
        tvDetails = findViewById(R.id.tv_details);
        tvPrice = findViewById(R.id.tv_price);
        tvPrivilegeName = findViewById(R.id.tv_privilege_name);
        rvPrivilegeService = findViewById(R.id.rv_privilege_service);
        rlTaskBanner = findViewById(R.id.rl_task_banner);
        rlTaskPrivilege = findViewById(R.id.rl_task_privilege);
        ivPrivilegeBgtips = findViewById(R.id.iv_privilege_bg_tips);
        tvBuyExplain = findViewById(R.id.tv_buy_explain);
        tvBuy = findViewById(R.id.tv_buy);
        ivBack.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        tvState = findViewById(R.id.tv_state);
        findViewById(R.id.iv_privilege_back).setOnClickListener(this);
        rvTaskList = findViewById(R.id.rv_task_list);
        tvSurplusDay = findViewById(R.id.tv_surplus_day);
        tvPrivilegeDetails = findViewById(R.id.tv_privilege_details);
        tvToDo = (TextView)  findViewById(R.id.tv_do_task);
        tvToDo.setOnClickListener(this);
        tvMail = findViewById(R.id.tv_mail);
        rlTask = findViewById(R.id.rl_task);
        ivPrivilegeBg = findViewById(R.id.iv_privilege_bg);
        tv_tips = findViewById(R.id.tv_tips);
        tvMail.setText("咨询邮箱：service@mail.example");
    }

    private void initData() {
        // Keeps the service list from taking focus when the screen is laid out.
        rvPrivilegeService.setFocusable(false);
        // May be null when no offer is cached; every use below checks for that.
        StudyPrivilegeEntity entity = AppPrefs.getInstance().getPrivilegeMsg();
        if(UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            if (entity != null) loadMessageSuccess = true;

            tvSurplusDay.setVisibility(View.VISIBLE);
            tvSurplusDay.setText("由示例平台提供学习特权服务");
            // An owner with tasks sees the task list and its description, while an owner without
            // tasks sees the banner with a no-task tip image.
            if(MainActivity.subTaskTypeDetailsList.size() >0 ) {
                ry_shop.setVisibility(View.GONE);
                rlTaskBanner.setVisibility(View.GONE);
                tv_tips.setVisibility(View.GONE);
                rlTaskPrivilege.setVisibility(View.VISIBLE);
                ivPrivilegeBg.setImageResource(R.drawable.vip_bg_banner);
                ivPrivilegeBgtips.setVisibility(View.GONE);
                rlTask.setVisibility(View.VISIBLE);

                if (entity != null) {
                    tvPrivilegeDetails.setText(entity.description);
                }

                // The adapter is created once and reused across resumes.
                if (studyTaskAdapter == null) {
                    studyTaskAdapter = new StudyTaskAdapter();
                    rvTaskList.setAdapter(studyTaskAdapter);
                }
                studyTaskAdapter.addAll(MainActivity.subTaskTypeDetailsList);

                //获取第一个未完成任务的ID
                for (SubTaskTypeDetails subInfo : MainActivity.subTaskTypeDetailsList) {
                    if (!subInfo.isFinish()) {
                        unFinishStepId = subInfo.getId();
                        break;
                    }
                }
                //无未完成任务时不可点击
                if (unFinishStepId == -1L) tvToDo.setClickable(false);
            }else {
                ry_shop.setVisibility(View.GONE);
                tvToDo.setClickable(true);
                rlTaskBanner.setVisibility(View.GONE);
                tv_tips.setVisibility(View.GONE);
                rlTaskPrivilege.setVisibility(View.VISIBLE);
                ivPrivilegeBg.setBackgroundResource(R.drawable.vip_bg_banner);
                ivPrivilegeBgtips.setVisibility(View.VISIBLE);
                ivPrivilegeBgtips.setImageResource(R.drawable.vip_bg_no_task_tips);
                rlTask.setVisibility(View.GONE);

            }
            tvState.setText("你目前正在享受以下特权服务");
        } else {
            tvSurplusDay.setVisibility(View.GONE);
            tvToDo.setClickable(true);
            flHeader.setVisibility(View.VISIBLE);
            rlTaskBanner.setVisibility(View.VISIBLE);
            ivBanner.setImageResource(R.drawable.vip_bg_banner);
            rlTaskPrivilege.setVisibility(View.GONE);
            if (entity != null) {
                loadMessageSuccess = true;
                tvDetails.setText(entity.description);
                // For example, a preferential_price of 1990 becomes "19.90", which appears both in
                // the price view and in the buy explanation string.
                String goodsPrice = decimalFormat.format(entity.preferential_price / 100.0);
                tvPrice.setText(goodsPrice);

                tvBuyExplain.setText(getString(R.string.buy_explain, goodsPrice));
                int surplusDay = entity.validify / 1440;
                tvPrivilegeName.setText("有效期限：360天");
            }
            tvState.setText("学习特权专享服务");
        }


        // When product_id is present, services are listed in its order: for each id, the first
        // details entry with that id is added, and ids with no match are skipped, so ids {3,1}
        // with details 1,2,3 give 3 then 1. Without product_id, all details are shown in stored
        // order.
        List < StudyPrivilegeServiceDetails > privilegeDetailsList = new ArrayList<>();
        if (entity != null && entity.privilegeDetailsList != null) {
            final long[] productId = entity.product_id;
            if (productId != null) {
                for (int i = 0; i < productId.length; i++) {
                    for (int j = 0; j < entity.privilegeDetailsList.size(); j++) {
                        StudyPrivilegeServiceDetails details = entity.privilegeDetailsList.get(j);
                        if (details.id == productId[i]) {
                            privilegeDetailsList.add(details);
                            break;
                        }
                    }
                }
            } else {
                privilegeDetailsList.addAll(entity.privilegeDetailsList);
            }
        }
        if (studyPrivilegeAdapter == null) {
            studyPrivilegeAdapter = new StudyPrivilegeAdapter();
            rvPrivilegeService.setAdapter(studyPrivilegeAdapter);
        }
        // Receives an empty list when no entity or details are cached.
        studyPrivilegeAdapter.addAll(privilegeDetailsList);

        if (!loadMessageSuccess) { //购买特权信息加载失败
            ToastUtil.showToast(StudyPrivilegeActivity.this, "学习特权数据获取失败，请重试");
        }
    }

    @Override
    public void onClick(View v) {
        // Both back buttons simply finish the screen.
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
            case R.id.iv_privilege_back:
                finish();
                break;
            case R.id.ry_shop:
                // The popup opens only when an offer has loaded and no purchase is stored;
                // otherwise the tap does nothing.
                if (loadMessageSuccess&&!UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_ORDER_PRIVILEGE);
                    showPopWindow();
                }
                break;
            case R.id.tv_do_task:// 跳转要去完成的任务
                // Uses the id chosen in initData together with the subject from the intent.
                TaskProgressUtils.getInstance().gotoFinishTaskById(unFinishStepId, this,subject);
                break;

        }
    }
    /**
     * The popup is built once, and its listener forwards the chosen pay type to buyPrivilege.
     */
    private void showPopWindow() {
        if  (payTypePopupWindow  ==  null)  {
             payTypePopupWindow = new PayTypePopupWindow(this);
             payTypePopupWindow.setOnSelectListener(type -> buyPrivilege(type));
        }
         payTypePopupWindow.show();
    }

    /**
     * Asks the server to create an order for AppPrefs.DEFAULT_PRIVILEGE_ID with the chosen pay
     * type. A non-empty reply is passed to Pingpp.createPayment, whose outcome returns in
     * onActivityResult under Pingpp.REQUEST_CODE_PAYMENT, while an empty reply only dismisses the
     * dialog.
     */
    private void buyPrivilege(int payType) {
        showProgressDialog("正在加载支付控件...");
        ServerApi.createPrivilegeOrder(payType, AppPrefs.DEFAULT_PRIVILEGE_ID, 1, new ApiExceptionSubscriber < String > () {
            @Override
            protected void onError(ApiException ex) {
                Log.e(TAG, "支付失败：" + ex.msg);
                dismissProgressDialog();
                ToastUtil.showToast(StudyPrivilegeActivity.this, "支付失败，请重试");
            }

            @Override
            public void onNext(String jsonStr) {
                dismissProgressDialog();
                if (!TextUtils.isEmpty(jsonStr)) {
                    Log.d(TAG, "支付信息：" + jsonStr);
                    Pingpp.createPayment(StudyPrivilegeActivity.this, jsonStr);
                }
            }
        });
    }

    /**
     * Does nothing until an OrderEvent has supplied an id, because orderId starts at -1. Status 4
     * stores the purchase, fetches tasks and posts EventAction 6. Any other status changes
     * nothing, so the next poll asks again, and an error clears the stored purchase state.
     */
    private void checkOrderState(long id) {
        if (id <= 0) {
            return;
        }
        ServerApi.checkPrivilegeOrder(id, new ApiExceptionSubscriber<StudyPrivilegeOrderReq>() {
            @Override
            protected void onError(ApiException ex) {
                Log.e(TAG, "支付失败：" + ex.msg);
                UserInfoPrefs.getInstance().saveStudyPrivilegeState(false);
                ToastUtil.showToast(StudyPrivilegeActivity.this, "支付失败，请重试");
            }

            @Override
            public void onNext(StudyPrivilegeOrderReq studyPrivilegeOrderReq) {
                if (studyPrivilegeOrderReq != null) {
                    Log.d(TAG, "订单情况：" + studyPrivilegeOrderReq.toString());
                    if (studyPrivilegeOrderReq.status == 4) {
                        UserInfoPrefs.getInstance().saveStudyPrivilegeState(true);
                        getTodayCurrentTask();
                        EventBus.getDefault().post(new EventAction<>(6));
                    }
                }
            }
        });
    }

    /**
     * The server is queried only when the local database holds sub-task types. A non-empty reply
     * stops polling, replaces the shared task list, and finishes with -10, while an error finishes
     * with -11. An empty reply changes nothing, so polling continues.
     */
    private void getTodayCurrentTask() {
        List < SubTaskTypeDetails > subTaskTypeDetails = DaoManager.getInstance().getAllSubTaskTypeDetails();
        if (subTaskTypeDetails != null && subTaskTypeDetails.size() > 0) {
            ServerApi.getCurrentTask(new ApiExceptionSubscriber<List<SubTaskTypeDetails>>() {
                @Override
                protected void onError(ApiException ex) {
                    Log.e(TAG, "获取任务失败：" + ex.msg);
                    dismissProgressDialog();
                    setResult(-11);
                    finish();
                }

                @Override
                public void onNext(List<SubTaskTypeDetails> subTaskTypeDetailsResult) {
                    if (subTaskTypeDetailsResult != null && subTaskTypeDetailsResult.size() > 0) {
                        isBuySuccess = true;
                        checkOrderHandler.removeMessages(101);
                        MainActivity.subTaskTypeDetailsList.clear();
                        Log.e(TAG, "获取任务详细：" + subTaskTypeDetailsResult.toString());
                        MainActivity.subTaskTypeDetailsList.addAll(subTaskTypeDetailsResult);
                        dismissProgressDialog();
                        setResult(-10);
                        finish();
                    }
                }
            });
        } else {//本地无任务
            dismissProgressDialog();
            // With no local tasks, it requests the sub-task types again and gives up with -11 once
            // the poll count reaches its limit.
            ServerApi.getSubTaskTypeDetails();
            if(requestNum >= MAX_REQUEST_NUM){
                setResult(-11);
                finish();
            }
        }
    }
    /**
     * Delay in milliseconds before each polling round.
     */
    private final long DELAY_TIME = 3000L;
    /**
     * Counting the rounds in handleMessage: rounds one to ten each raise requestNum and repost,
     * and the eleventh sees 10 and stops, so polling lasts about 33 seconds after a payment
     * success.
     */
    private final int MAX_REQUEST_NUM = 10;
    /**
     * Filled by onTrainTypeChangedEvent; -1 until then, which checkOrderState ignores.
     */
    private long orderId = -1;
    private int requestNum = 0;
    /**
     * Created on the main thread during construction, so it runs messages and the timer Runnable
     * on that thread.
     */
    private Handler checkOrderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                if (isDestroyed()) return;
                // Drops any extra queued 101 so only one polling chain keeps running, for example
                // if success is reported twice.
                if(hasMessages(101)){
                    this.removeMessages(101);
                }
                // Final round: if still not owned, it makes one last order check and shows the
                // failure toast, and since nothing is reposted, polling ends here.
                if (requestNum == MAX_REQUEST_NUM) {
                    if (!UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                        checkOrderState(orderId);
                        dismissProgressDialog();
                        ToastUtil.showToast(StudyPrivilegeActivity.this, "购买信息确认失败，请稍后重试");
                    } else {
                        getTodayCurrentTask();
                    }
                } else {
                    // Once isBuySuccess is set, the message is dropped and the chain stops.
                    if (!isBuySuccess) {
                        requestNum++;
                        // Checks the order until the purchase flag is stored, then switches to
                        // fetching tasks.
                        if (!UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                            checkOrderState(orderId);
                        } else {
                            getTodayCurrentTask();
                        }
                        checkOrderHandler.sendEmptyMessageDelayed(101, DELAY_TIME);
                    }
                }
            }
        }
    };



    //订单信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainTypeChangedEvent(OrderEvent event) {
        // Runs on the main thread and keeps only the latest order id for polling.
        if (event != null) {
            orderId = event.id;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The handled values are "success", "fail", "cancel" and "invalid"; any other
                // value does nothing.
                String result = data.getExtras().getString("pay_result");
                if (result != null) {
                    switch (result) {
                        case "success":
                            ToastUtil.showToast(StudyPrivilegeActivity.this, "支付成功！");
                            showProgressDialog("正在检查购买信息...");
                            // The first polling round runs after DELAY_TIME, which gives the
                            // server time to record the payment. EventAction 7 is posted as
                            // non-sticky.
                            checkOrderHandler.sendEmptyMessageDelayed(101, DELAY_TIME);
                            EventBus.getDefault().post(new EventAction<>(7));
                            break;
                        case "fail":
                            ToastUtil.showToast(StudyPrivilegeActivity.this, "支付失败，请重试");
                            String errorMsg = data.getExtras().getString("error_msg");
                            String extraMsg = data.getExtras().getString("extra_msg");
                            Log.e(TAG, "支付错误信息：" + errorMsg + " extraMsg：" + extraMsg);
                            break;
                        case "cancel":
                            ToastUtil.showToast(StudyPrivilegeActivity.this, "已取消支付");
                            String errorMsg1 = data.getExtras().getString("error_msg");
                            String extraMsg1 = data.getExtras().getString("extra_msg");
                            Log.e(TAG, "支付错误信息：" + errorMsg1 + " extraMsg：" + extraMsg1);
                            break;
                        // An invalid result shows no message.
                        case "invalid":
                            break;
                    }
                }
            }
        }
    }

}
