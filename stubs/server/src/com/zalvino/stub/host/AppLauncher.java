// Host part: the start command (README). Robolectric stands in for the device: it creates App (onCreate), then the
// launcher activity SplashActivity, and Screens follows and prints each screen the app opens until it settles.
// The stand-in server is already up (StubServerListener). On a fresh install the user's part, agreeing to the
// consent dialog, is done here.
package com.zalvino.stub.host;

import android.content.Intent;

import com.zalvino.student.misc.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;


@RunWith(HostRunner.class)
public class AppLauncher {
    @Test
    public void launch() {
        Screens screens = new Screens(true);
        screens.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        screens.settle(10, 100, null);
        if (screens.click("同意")) {
            screens.settle();
        }
        System.out.println("== 停在: " + screens.current.getClass().getSimpleName());
    }
}
