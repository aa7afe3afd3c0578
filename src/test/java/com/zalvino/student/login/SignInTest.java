package com.zalvino.student.login;

import com.zalvino.stub.host.Screens;
import com.zalvino.student.TestApp;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zalvino.stub.host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class SignInTest {
    @Test
    public void freshInstallLandsOnPhoneScreen() {
        Screens screens = TestApp.launch();
        assertEquals("InputPhoneNumActivity", screens.current.getClass().getSimpleName());
    }

    @Test
    public void smsCodeSignsInAndOpensMain() {
        Screens screens = TestApp.signIn("13800000001");
        assertTrue(screens.current.getClass().getSimpleName(), screens.current instanceof MainActivity);
        assertEquals("13800000001", UserInfoPrefs.getInstance().getUserInfo().mobile);
    }
}
