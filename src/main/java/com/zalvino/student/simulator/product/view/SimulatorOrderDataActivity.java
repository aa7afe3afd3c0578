/*
 * Shows a paid SimulatorOrder that arrives whole as a Serializable Intent extra, and wires the
 * Begin and GiveUp buttons to OpenSimulatorActivity's start flow. onCreate reads the order and
 * imei, binds the views, and fills them only when an order arrived. displayOrderData derives the
 * expiry date from the creation time plus the validity days. It derives the remaining training
 * minutes from the service time minus the time already used.
 */
package com.zalvino.student.simulator.product.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.jp3.entity.SimulatorOrder;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.UnitsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 展示已支付订单数据，并处理服务启动中的动作。
 */
public class SimulatorOrderDataActivity extends OpenSimulatorActivity {

    /**
     * Keys shared by newPayedIntent and onCreate.
     */
    private static final String KEY_ORDER = "simulatorOrder";
    private static final String KEY_IMEI = "imei";

    private SimulatorOrder order;
    private String imei;

    private TextView tvName;
    private TextView tvCode;
    private TextView tvExpiredTime;
    private TextView tvTrainTime;
    private TextView tvPrice;
    private TextView tvSerTime;
    private TextView tvTrainPart;

    /*----- NewIntent -----*/

    /**
     * 请求已支付订单展示与启动模拟器页面
     */
    public static Intent newPayedIntent(Context context, String imei, SimulatorOrder simulatorOrder) {
        Intent intent = new Intent(context, SimulatorOrderDataActivity.class);
        intent.putExtra(KEY_ORDER, simulatorOrder);
        intent.putExtra(KEY_IMEI, imei);
        return intent;
    }

    /*----- Action Method -----*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulator_order_data);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            // Read back with getSerializableExtra and cast, matching how newPayedIntent stored it.
            order = (SimulatorOrder) intent.getSerializableExtra(KEY_ORDER);
            imei = intent.getStringExtra(KEY_IMEI);
        }

        initViews();
        if (order != null) {
            displayOrderData(order);
        }
    }

    private void initViews() {
        findViewById(R.id.tvBegin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads order and imei when the click happens, so the click uses whatever
                // displayOrderData last stored.
                onClickBegin(order.id, imei);
            }
        });
        findViewById(R.id.tvGiveUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickGiveUp();
            }
        });
        tvName = (TextView) findViewById(R.id.tvName);
        tvCode = (TextView) findViewById(R.id.tvCode);
        tvExpiredTime = (TextView) findViewById(R.id.tvExpiredTime);
        tvTrainTime = (TextView) findViewById(R.id.tvTrainTime);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvSerTime = (TextView) findViewById(R.id.tvSerTime);
        tvTrainPart = (TextView) findViewById(R.id.tvTrainPart);
    }

    private void displayOrderData(SimulatorOrder order) {
        // Keeps the displayed order as the one the Begin button sends.
        this.order = order;
        TextViewUtils.setTextOrEmpty(tvName, order.productName);
        TextViewUtils.setTextOrEmpty(tvCode, order.id);

        // A creation time of 0 or less leaves the expiry view untouched.
        if (order.createTime > 0) {
            String date = getExpiredDate(order.createTime, order.expirationDate);
            tvExpiredTime.setText(date);
        }

        String time;
        // A serviceTime of 0 means no limit, so both views show "无限制" and no minute suffix is
        // added.
        if (order.serviceTime != 0) {
            tvSerTime.setText(String.format(Locale.CHINA, "(%d分钟)", order.serviceTime));
            // Worked example: serviceTime 120 and trainTime 45 show "(120分钟)" and a remaining time
            // of "75". The remaining time is colored and then followed by 分钟.
            time = String.valueOf(order.serviceTime - order.trainTime);
        } else {
            tvSerTime.setText("无限制");
            time = "无限制";
        }
        CharSequence timeSequence = TextViewUtils.getColorCharSequence(time, getResources().getColor(R.color.colorPrimary));
        // Cleared first and then appended, so the colored span is kept and "分钟" follows it
        // when the service time is limited.
        tvTrainTime.setText("");
        tvTrainTime.append(timeSequence);
        if (order.serviceTime != 0) {
            tvTrainTime.append("分钟");
        }

        // The integer price is widened to Double before UnitsUtil formats it with this context.
        tvPrice.setText(UnitsUtil.formatPriceFenToRmb(this, Double.valueOf(order.price)));

        // When there is no subject part, the view keeps its layout text.
        if (order.subjectPart != null) {
            tvTrainPart.setText(order.subjectPart.getName());
        }
    }

    /**
     * Returns "无限期" when the validity is 0 days. Otherwise it adds that many days to the creation
     * instant in the device's default time zone and formats the result as year-month-day.
     */
    private String getExpiredDate(long createTime, int expirationDate) {
        if (expirationDate == 0) {
            return "无限期";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(createTime);
        // Calendar.add carries over, so adding days past the end of a year moves into the next
        // year.
        calendar.add(Calendar.DAY_OF_YEAR, expirationDate);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(calendar.getTime());
    }

}
