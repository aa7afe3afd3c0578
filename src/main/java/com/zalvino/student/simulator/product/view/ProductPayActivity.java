/*
 * Payment screen for an order that already exists. newOrderedAction packs the order id and imei
 * into the Intent. onCreate reads them back, binds the layout's text views, and asks for order
 * details only when an id is present.
 */
package com.zalvino.student.simulator.product.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.api.jp3.entity.SimulatorOrder;
import com.zalvino.student.common.base.view.BaseActivity;

public class ProductPayActivity extends BaseActivity {

    /**
     * Extra keys that are shared by newOrderedAction and onCreate and must stay in step.
     */
    private static final String KEY_ORDER_ID = "orderId";
    private static final String KEY_IMEI = "imei";

    private String orderId;
    private String imei;
    private SimulatorOrder order;

    private TextView tvName;
    private TextView tvCode;
    private TextView tvExpiredTime;
    private TextView tvTrainTime;
    private TextView tvPrice;
    private TextView tvPayPrice;
    private TextView tvTrainPart;

    /*---- CreateOrderedAction -----*/

    public static Intent newOrderedAction(Context context, String imei, String orderId) {
        Intent intent = new Intent(context, ProductPayActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        intent.putExtra(KEY_IMEI, imei);
        return intent;
    }

    /*----- Action Method -----*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_pay);

        // Without an Intent, orderId and imei stay null and the order lookup below is skipped.
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra(KEY_ORDER_ID);
            imei = getIntent().getStringExtra(KEY_IMEI);
        }

        // Must run after setContentView, because findViewById searches the layout that call
        // inflated.
        initViews();
        // TextUtils.isEmpty is true for both null and "", so an absent or empty id skips the
        // lookup.
        if (!TextUtils.isEmpty(orderId)) {
            getOrderInfo(orderId);
        }
    }

    private void initViews() {
        tvName = (TextView) findViewById(R.id.tvName);
        tvCode = (TextView) findViewById(R.id.tvCode);
        tvExpiredTime = (TextView) findViewById(R.id.tvExpiredTime);
        tvTrainTime = (TextView) findViewById(R.id.tvTrainTime);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvPayPrice = (TextView) findViewById(R.id.tvPayPrice);
        tvTrainPart = (TextView) findViewById(R.id.tvTrainPart);
    }

    private void getOrderInfo(String orderId) {
    }
}
