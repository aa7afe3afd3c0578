package com.zalvino.student.video;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.student.R;
import com.zalvino.student.TestApp;
import com.zalvino.student.misc.view.NewStudentGuideActivity;
import com.zalvino.student.misc.view.TeachingOutlineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class VideoStudyTest {

    /** V1 (first steps) and V3: the home's video study opens the teaching outline; the guide lists its pictures. */
    @Test
    public void outlineAndGuideOpenFromHome() {
        Screens screens = signIn("13740000001");
        Activity main = screens.current;
        main.findViewById(R.id.ry_video_study).performClick();
        await(screens, a -> a instanceof TeachingOutlineActivity);
        List<String> outline = Screens.texts(screens.current.getWindow().getDecorView());
        assertTrue(outline.toString(), outline.contains("1.1.驾驶证申领流程"));
        assertTrue(outline.contains("2.2.道路交通标志"));

        screens.current = main;
        main.findViewById(R.id.tv_hour_tips).performClick();
        await(screens, a -> a instanceof NewStudentGuideActivity);
        RecyclerView images = screens.current.findViewById(R.id.rv_data);
        assertTrue(images.getAdapter().getItemCount() > 1);
    }

    /** Signs in by SMS and picks the C1 licence type the new user is asked for. */
    private static Screens signIn(String mobile) {
        Screens screens = TestApp.signIn(mobile);
        ((View) Screens.find(screens.current.getWindow().getDecorView(), "C1").getParent()).performClick();
        assertTrue(screens.click("下一步"));
        screens.settle(30, 600, Activity::isFinishing);
        for (int i = screens.started.size() - 1; i >= 0; i--) {
            if (!screens.started.get(i).isFinishing()) {
                screens.current = screens.started.get(i);
                break;
            }
        }
        screens.settle();
        for (Activity a : screens.started) {
            if (a.isFinishing() && !a.isDestroyed()) {
                new Instrumentation().callActivityOnDestroy(a);
            }
        }
        return screens;
    }

    /** Lets the app run, background threads in real time, until the screen shown matches (at most 30 s). */
    private static void await(Screens screens, Predicate<Activity> until) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!until.test(screens.current) && System.nanoTime() < end) {
            Thread.interrupted();
            screens.settle(1, 1, null);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.interrupted();
            }
        }
    }
}
