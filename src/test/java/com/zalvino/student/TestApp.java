package com.zalvino.student;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvino.stub.host.Screens;
import com.zalvino.stub.server.AccountRoutes;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.misc.view.SplashActivity;



import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app the way the launcher does and signs in through its screens, for the tests.
 */
public final class TestApp {
    private TestApp() {
    }

    /** Launches from SplashActivity on a fresh install, agrees to the consent dialog and settles. */
    public static Screens launch() {
        Screens screens = new Screens(true);
        screens.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        screens.settle(10, 100, null);
        screens.click("同意");
        screens.settle();
        return screens;
    }

    /** Launches and signs in with an SMS code (the code the server's stand-in gateway sent); settles after it. */
    public static Screens signIn(String mobile) {
        AccountRoutes.resetSmsGateway(); // a fresh day for the gateway's daily limit
        Screens screens = launch();
        type(screens.current, R.id.et_phone_num, mobile);
        assertTrue(screens.click("下一步"));
        screens.settle(600, 600, a -> a.getClass().getSimpleName().equals("InputAuthCodeActivity")
                && AccountRoutes.lastCode(mobile) != null);
        String code = AccountRoutes.lastCode(mobile);
        assertNotNull("no SMS code sent to " + mobile, code);
        type(screens.current, R.id.acv_auth_code, code);
        assertTrue(screens.click("登录"));
        screens.settle(600, 600, a -> a instanceof MainActivity || a.getClass().getSimpleName().equals("SelectTrainTypeActivity"));
        screens.settle();
        return screens;
    }

    /** Types text into the EditText with this id, or the first EditText inside that view. */
    public static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        EditText edit = view instanceof EditText ? (EditText) view : firstEdit(view);
        assertNotNull("no text field " + activity.getResources().getResourceEntryName(id), edit);
        edit.setText(text);
    }

    private static EditText firstEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) view).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
