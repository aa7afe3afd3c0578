/*
 * A static screen that inflates its layout and wires the back button to finish(). It loads no
 * orders and reads no extras.
 */
package com.zalvino.student.simulator.product.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;

/**
 * 我的订单：放弃开启模拟器后进入，提示到模拟器上扫码重新下单
 */
public class OrderListActivity extends BaseActivity {

    /**
     * Expects no result; a non-activity context would also need FLAG_ACTIVITY_NEW_TASK.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, OrderListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}
