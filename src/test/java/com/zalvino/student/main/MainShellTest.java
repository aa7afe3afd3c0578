package com.zalvino.student.main;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.student.R;
import com.zalvino.student.prefs.UserInfoPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.zalvino.student.TestApp.putOffExamDate;
import static com.zalvino.student.TestApp.signInC1;
import static com.zalvino.student.TestApp.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class MainShellTest {

    /** Each of the six tabs shows its own fragment; the first back press only warns. */
    @Test
    public void tabsOpenTheirFragments() {
        Screens screens = signInC1("13710000001");
        Activity main = screens.current;
        int[] tabs = {R.id.rb_skill, R.id.rb_car_feel, R.id.rb_discover, R.id.rb_study_hour, R.id.rb_mine, R.id.rb_home};
        String[] fragments = {"SkillFragment", "CarFeelFragment", "DiscoverNewFragment", "NewClassHourFragment", "MineFragment", "HomeFragment3"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            screens.settle(10, 100, null);
            assertEquals(fragments[i], shownFragment(main));
        }
        assertTrue(containerTexts(main).contains("科目一考试能力评估"));

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(toasts().contains("再按一次退出程序"));
        assertFalse(main.isFinishing());
    }

    /** The home panels show the server's data for subjects 1 and 4; the entries open their screens. */
    @Test
    public void homeShowsBothSubjectsAndEntriesOpen() {
        Screens screens = signInC1("13710000002");
        Activity main = screens.current;
        List<String> home = containerTexts(main);
        assertTrue(home.toString(), home.contains("科目一考试能力评估"));
        assertTrue(home.toString(), home.contains("驾驶证和机动车管理"));

        main.findViewById(R.id.tv_subject_4).performClick();
        screens.settle(10, 100, null);
        home = containerTexts(main);
        assertTrue(home.toString(), home.contains("科目四考试能力评估"));
        assertTrue(home.toString(), home.contains("已掌握3项科目四技能"));
        assertEquals(4, UserInfoPrefs.getInstance().getLastSelectedSubject());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        assertEquals("ExamSimulationActivity", openAndBack(screens, R.id.ll_exam_simulation));
        assertEquals("ExamSprintActivity", openAndBack(screens, R.id.ll_exam_sprint));
        assertEquals("ChapterListActivity", openAndBack(screens, R.id.ry_chapter_topic));
        assertEquals("TopicErrorStartActivity", openAndBack(screens, R.id.ry_error_topic));
        assertEquals("SpecialStudyStartActivity", openAndBack(screens, R.id.ry_special));
        assertEquals("InsureTopicsActivity", openAndBack(screens, R.id.ry_insurance_topic));
        assertEquals("CurrentSkillInfoActivity", openAndBack(screens, R.id.btn_current_skill_info));
        assertEquals("XWQRCodeScanActivity", openAndBack(screens, R.id.btn_qrcode_scan));
        assertEquals("TeachingOutlineActivity", openAndBack(screens, R.id.ry_video_study));
        assertEquals("NewStudentGuideActivity", openAndBack(screens, R.id.iv_tag_tips));
        // Privilege entries without the privilege offer it.
        assertEquals("StudyPrivilegeActivity", openAndBack(screens, R.id.iv_key_topic));
        assertEquals("StudyPrivilegeActivity", openAndBack(screens, R.id.ll_home_clue));
        // Swiped back from the first banner, the wrap page shows the last one (the guide) and opens it.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.bvp_banner)).getChildAt(0);
        ((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
        screens.settle(10, 100, null);
        assertEquals("NewStudentGuideActivity", screens.current.getClass().getSimpleName());
        screens.current.finish();
        screens.current = main;
        screens.settle(5, 50, null);

        main.findViewById(R.id.tv_exam_what).performClick();
        assertTrue(screens.click("我知道了"));
        main.findViewById(R.id.tv_how_play).performClick();
        assertTrue(screens.click("我知道了"));
        // Without WeChat bound, training first asks to bind; putting it off goes on to the training ground.
        main.findViewById(R.id.ll_training).performClick();
        assertTrue(screens.click("暂不授权"));
        // (Only the start is checked: that screen's endless animation never lets the looper settle.)
        assertEquals("com.zalvino.student.training.view.TrainingStartActivity2",
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
    }

    /** The chapter list shows the lessons with their browsed share; a row opens the lesson; subject 4 has its own. */
    @Test
    public void chapterListOpensLessons() {
        Screens screens = signInC1("13710000003");
        Activity main = screens.current;
        main.findViewById(R.id.ry_chapter_topic).performClick();
        screens.settle(20, 100, null);
        Activity list = screens.current;
        assertEquals("ChapterListActivity", list.getClass().getSimpleName());
        List<String> rows = Screens.texts(list.getWindow().getDecorView());
        assertTrue(rows.toString(), rows.contains("第一章 驾驶证和机动车管理"));

        tap(screens, "第一章 驾驶证和机动车管理");
        screens.settle(10, 100, null);
        assertEquals("ExamTopicBrowseActivity", screens.current.getClass().getSimpleName());
        screens.current.onBackPressed();
        screens.settle(20, 200, null);
        screens.current = list;
        rows = Screens.texts(list.getWindow().getDecorView());
        // The first lesson's browsed share went up from 0%.
        assertFalse(rows.toString(), rows.get(rows.indexOf("第一章 驾驶证和机动车管理") + 2).equals("0%"));

        assertTrue(screens.click("科目一"));
        screens.settle(20, 100, null);
        rows = Screens.texts(list.getWindow().getDecorView());
        assertTrue(rows.contains("科目四"));
        assertEquals(4, UserInfoPrefs.getInstance().getLastSelectedSubject());
    }

    // ---------------------------------------------------------------- helpers

    /** The class name of the tab fragment shown in the main screen. */
    private static String shownFragment(Activity main) {
        String shown = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.lay_fragment_container) {
                assertEquals("one tab at a time", null, shown);
                shown = f.getClass().getSimpleName();
            }
        }
        return shown;
    }

    private static List<String> containerTexts(Activity main) {
        return Screens.texts(main.findViewById(R.id.lay_fragment_container));
    }

    /** Clicks the view with this id in the current screen, returns the name of the screen it opened and goes back. */
    private static String openAndBack(Screens screens, int id) {
        Activity from = screens.current;
        from.findViewById(id).performClick();
        screens.settle(10, 100, null);
        String opened = screens.current.getClass().getSimpleName();
        if (screens.current != from) {
            screens.current.finish();
            screens.current = from;
            screens.settle(5, 50, null);
        }
        if (screens.dialog() != null) {
            screens.dialog().dismiss();
        }
        return opened;
    }

    /** Clicks the nearest clickable view holding text (a list row whose label has no listener of its own). */
    static void tap(Screens screens, String text) {
        View v = Screens.find(screens.current.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
