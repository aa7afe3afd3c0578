// Stand-in for the Ping++ payment SDK (not on Maven Central): no payment channel is reachable, so every payment
// answers unpaid. The result reaches the caller's onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data) with the
// extras the SDK uses: "pay_result" ("success" | "fail" | "cancel" | "invalid"), "error_msg", "extra_msg".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1000;

    /**
     * For tests only (no app code sets it): when true, a well-formed charge is answered as paid.
     */
    public static boolean sPaidForTest = false;

    /**
     * Reads the charge; a charge that is not a JSON object fails with "invalid_charge". Otherwise the
     * payment is cancelled, as no channel can take it (paid only when a test has set sPaidForTest).
     * The answer is delivered on the main thread after this call returns.
     */
    public static void createPayment(Activity activity, String charge) {
        Intent data = new Intent();
        try {
            new JSONObject(charge);
            if (sPaidForTest) {
                data.putExtra("pay_result", "success");
                data.putExtra("error_msg", "");
                data.putExtra("extra_msg", "");
            } else {
                data.putExtra("pay_result", "cancel");
                data.putExtra("error_msg", "user_cancelled");
                data.putExtra("extra_msg", "没有可用的支付渠道");
            }
        } catch (JSONException e) {
            data.putExtra("pay_result", "fail");
            data.putExtra("error_msg", "invalid_charge");
            data.putExtra("extra_msg", e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(() -> deliver(activity, data));
    }

    /** Calls the activity's (protected) onActivityResult, as the SDK's payment screen would on its return. */
    private static void deliver(Activity activity, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
