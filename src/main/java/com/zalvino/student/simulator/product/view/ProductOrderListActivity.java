/*
 * Intent factory for the order list screen. The device imei and the product name are stored as
 * extras only when they are non-null, so the receiving screen sees a missing key rather than a
 * null value. The product type is always stored.
 */
package com.zalvino.student.simulator.product.view;

import android.content.Context;
import android.content.Intent;

import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.simulator.product.entity.Product;

public class ProductOrderListActivity extends BaseActivity {

    /*----- Static Key -----*/

    private static final String KEY_TYPE = "productType";
    private static final String KEY_IMEI = "deviceImei";
    private static final String KEY_NAME = "productName";

    /*----- New Intent -----*/

    /**
     * 默认传入模式 SIMULATOR
     *
     * @param imei    可为空
     */
    public static Intent newIntent(Context context, String imei) {
        // The short form passes SIMULATOR's code 1 and no product name.
        Intent intent = newIntent(context, imei, null, Product.ProductType.SIMULATOR.code);
        return intent;
    }

    /**
     * @param imei        可为空
     * @param productName 可以为 null
     * @param productType 必须
     */
    public static Intent newIntent(Context context, String imei, String productName, int productType) {
        Intent intent = new Intent(context, ProductOrderListActivity.class);
        if (imei != null) {
            intent.putExtra(KEY_IMEI, imei);
        }
        if (productName != null) {
            intent.putExtra(KEY_NAME, productName);
        }
        // Stored in every case, which is why the javadoc marks the type as required.
        intent.putExtra(KEY_TYPE, productType);
        return intent;
    }

}
