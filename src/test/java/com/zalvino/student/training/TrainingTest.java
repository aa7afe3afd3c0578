package com.zalvino.student.training;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.stub.server.FileRoutes;
import com.zalvino.student.R;
import com.zalvino.student.TestApp;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.training.view.InTrainingActivity;
import com.zalvino.student.training.view.TrainingResultActivity;
import com.zalvino.student.training.view.TrainingReviewActivity;
import com.zalvino.student.training.view.TrainingStartActivity2;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvino.stub.server.StubServer;
import com.zalvino.student.errortopic.activity.TrainErrorTopicActivity;

import android.support.v4.app.Fragment;

import com.zalvino.student.insure.view.InsureTopicFragment;
import com.zalvino.student.insure.view.InsureTopicsActivity;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.entity.TopicType;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.view.ViewPager;

import com.zalvino.student.specialstudy.activity.SpecialStudyStartActivity;
import com.zalvino.student.specialstudy.activity.TrainSpecialStudyTopicActivity;
import com.zalvino.student.specialstudy.fragment.SpecialStudyTopicFragment;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class TrainingTest {
    /** Signs a new user in, picks licence C1 and answers the home prompts; the home tab shows. */
    private static Screens home(String mobile) {
        FileRoutes.setLatestVersionCode(1);
        Screens s = TestApp.signIn(mobile);
        tap(s, "C1");
        s.click("下一步");
        s.settle(30, 600, a -> a instanceof MainActivity && !a.isFinishing());
        s.settle();
        s.click("暂不授权");
        // from here frames come only as settle advances the clock: an endless animation (the training screen's record
        // strip) would otherwise keep the looper's idle() busy for ever
        ShadowChoreographer.setPaused(true);
        return s;
    }

    /** The text of the toast shown last (ToastUtil's own view). */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text)).getText().toString();
    }

    /** Clicks the nearest ancestor of the view showing text that has a click listener. */
    private static void tap(Screens s, String text) {
        View v = Screens.find(s.current.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull(text, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The topic the training screen asks now (its private field). */
    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the asked topic: its correct options, or one wrong option. */
    private static void answer(Activity a, boolean right) {
        com.zalvino.student.topic.entity.Topic t = (com.zalvino.student.topic.entity.Topic) field(a, "mCurrentTopic");
        java.util.List<Integer> correct = new java.util.ArrayList<>();
        for (com.zalvino.student.topic.entity.TopicAnswerItem o : t.getCorrectOption()) {
            correct.add(o.getOptionIndex());
        }
        int[] ids = {R.id.lay_option_1, R.id.lay_option_2, R.id.lay_option_3, R.id.lay_option_4};
        if (right) {
            for (int i : correct) {
                a.findViewById(ids[i - 1]).performClick();
            }
        } else {
            for (int i = 1; i <= t.answer_item.size(); i++) {
                if (!correct.contains(i)) {
                    for (int k = 0; k < correct.size(); k++) {
                        a.findViewById(ids[(i - 1 + k) % t.answer_item.size()]).performClick();
                    }
                    break;
                }
            }
        }
    }

    @Test
    public void trainsARoundReviewsItAndIsOfferedItLater() {
        String mobile = "13730000011";
        Screens s = home(mobile);
        Activity main = s.current;
        s.current.findViewById(R.id.ll_training).performClick();
        s.click("暂不授权");
        s.settle(30, 300, a -> a instanceof TrainingStartActivity2);
        s.settle(5, 30, null);
        s.click("开始训练");
        s.settle(20, 200, a -> a instanceof InTrainingActivity);
        Activity training = s.current;
        s.settle(10, 50, null);
        boolean wrongDone = false;
        for (int n = 0; n < 60 && !(s.current instanceof TrainingResultActivity); n++) {
            Object stat = field(training, "mCrrentTopicStat");
            answer(training, (Integer) stat < 2 || wrongDone);
            for (int k = 0; k < 30 && field(training, "mCrrentTopicStat").equals(stat) && !(s.current instanceof TrainingResultActivity); k++) {
                s.settle(2, 2, a -> a instanceof TrainingResultActivity);
            }
            s.settle(8, 8, a -> a instanceof TrainingResultActivity);
            wrongDone = (Integer) field(training, "mIncorrectCount") > 0;
        }
        s.settle(20, 100, a -> a instanceof TrainingResultActivity);
        assertTrue(s.current instanceof TrainingResultActivity);
        List<JsonObject> records = StubServer.get().store.userForMobile(mobile).list("train_record");
        assertEquals(1, records.size());
        assertTrue(wrongDone);
        // the wrong answer is in the submitted round (right is 1 only for a right answer)
        assertTrue(records.get(0).get("topic_list").toString().matches(".*\"right\":[^1].*"));
        assertTrue(s.click("查看错题"));
        s.settle(20, 100, a -> a instanceof TrainingReviewActivity);
        assertTrue(s.current instanceof TrainingReviewActivity);

        // T7: the next visit to the training ground offers the last round for review
        for (Activity a : s.started) {
            if (a != main) {
                a.finish();
            }
        }
        s.current = main;
        s.settle(5, 20, null);
        main.findViewById(R.id.ll_training).performClick();
        s.click("暂不授权");
        s.settle(20, 200, a -> a instanceof TrainingStartActivity2 && !a.isFinishing());
        s.settle(5, 30, null);
        assertNotNull(s.dialog());
        s.dialog().findViewById(R.id.ll_review).performClick();
        s.settle(20, 100, a -> a instanceof TrainingReviewActivity && !a.isFinishing());
        assertTrue(s.current instanceof TrainingReviewActivity);
    }

    @Test
    public void errorBookRemovesPractisedTopics() {
        String mobile = "13730000031";
        JsonObject errors = new JsonObject();
        for (String id : new String[]{"1001", "1013"}) {
            JsonObject e = new JsonObject();
            e.addProperty("count", 1);
            e.addProperty("time", System.currentTimeMillis());
            errors.add(id, e);
        }
        Screens s = home(mobile);
        Activity main = s.current;
        main.findViewById(R.id.ry_error_topic).performClick();
        s.settle(20, 200, a -> a.getClass().getSimpleName().equals("TopicErrorStartActivity"));
        s.settle(5, 20, null);
        assertEquals("0", ((TextView) s.current.findViewById(R.id.tv_error_number)).getText().toString());
        // wrong answers kept on the server (another device) come down when the home tab shows again
        StubServer.get().store.userForMobile(mobile).records.put("p.error", errors);
        s.current.findViewById(R.id.btn_back).performClick();
        s.current = main;
        // back on the home tab (the host drives no pause/resume of the screen below)
        new android.app.Instrumentation().callActivityOnPause(main);
        new android.app.Instrumentation().callActivityOnResume(main);
        s.settle(10, 50, null);
        main.findViewById(R.id.ry_error_topic).performClick();
        s.settle(20, 200, a -> a.getClass().getSimpleName().equals("TopicErrorStartActivity") && !a.isFinishing());
        s.settle(5, 20, null);
        assertEquals("2", ((TextView) s.current.findViewById(R.id.tv_error_number)).getText().toString());
        assertTrue(s.click("开始练习"));
        s.settle(20, 200, a -> a instanceof TrainErrorTopicActivity);
        s.settle(5, 20, null);
        assertEquals("/2", ((TextView) s.current.findViewById(R.id.tv_question_count)).getText().toString());
        assertTrue(s.click("删除"));
        s.settle(10, 50, null);
        assertEquals("已移除该错题", toast());
        assertEquals("/1", ((TextView) s.current.findViewById(R.id.tv_question_count)).getText().toString());
        assertEquals(1, errors.size());
        assertTrue(s.click("删除"));
        s.settle(10, 50, null);
        assertEquals("太棒了，您目前没有任何错题！", toast());
        assertTrue(s.current.isFinishing());
        assertEquals(0, errors.size());
    }

    /** Answers the insurance page now shown: its correct options, or a wrong one. */
    private static void answerPage(InsureTopicsActivity a, boolean right) {
        Topic t = (Topic) field(a, "mCurrentTopic");
        Fragment page = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof InsureTopicFragment && ((Topic) field(f, "mCurrentTopic")).id == t.id) {
                page = f;
            }
        }
        List<Integer> correct = new ArrayList<>();
        for (TopicAnswerItem o : t.getCorrectOption()) {
            correct.add(o.getOptionIndex());
        }
        int[] ids = {R.id.lay_option_1, R.id.lay_option_2, R.id.lay_option_3, R.id.lay_option_4};
        for (int i = 1; i <= t.answer_item.size(); i++) {
            if (correct.contains(i) == right) {
                page.getView().findViewById(ids[i - 1]).performClick();
                if (!right) {
                    break;
                }
            }
        }
        if (t.topic_type == TopicType.MULTI) {
            page.getView().findViewById(R.id.btn_ok).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the special-practice page now shown: its correct options, or a wrong one. */
    private static void answerSpecial(TrainSpecialStudyTopicActivity a, boolean right) {
        Topic t = a.mCurrentTopic;
        Fragment page = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof SpecialStudyTopicFragment && ((Topic) field(f, "mCurrentTopic")).id == t.id) {
                page = f;
            }
        }
        int[] ids = {R.id.lay_option_1, R.id.lay_option_2, R.id.lay_option_3, R.id.lay_option_4};
        for (int i = 0; i < t.answer_item.size(); i++) {
            if (t.answer_item.get(i).isRight() == right) {
                page.getView().findViewById(ids[i]).performClick();
                if (!right) {
                    break;
                }
            }
        }
        if (t.topic_type == TopicType.MULTI) {
            page.getView().findViewById(R.id.btn_ok).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

}
