/*
 * End-to-end tests that drive the student app's practice screens through the Screens helper while
 * a StubServer plays the backend. The test seeds per-user records in the server's store before a
 * flow and reads them back afterwards. home() brings a fresh user to the home tab, optionally with
 * a stored paid order. tap, answer, answerPage and answerSpecial imitate the user's clicks, and
 * backTo stands in for the system returning to an earlier screen. Each test signs in its own
 * mobile number, so store records from one test never show up in another.
 */
package com.zalvino.student.training;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.stub.server.FileRoutes;
import com.zalvino.stub.server.StubServer;
import com.zalvino.student.R;
import com.zalvino.student.TestApp;
import com.zalvino.student.errortopic.activity.TrainErrorTopicActivity;
import com.zalvino.student.insure.view.InsureTopicFragment;
import com.zalvino.student.insure.view.InsureTopicsActivity;
import com.zalvino.student.specialstudy.activity.SpecialStudyStartActivity;
import com.zalvino.student.specialstudy.activity.TrainSpecialStudyTopicActivity;
import com.zalvino.student.specialstudy.fragment.SpecialStudyTopicFragment;
import com.zalvino.student.summary.view.LearningSummaryActivity;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.view.TopicCollectionBrowseActivity;
import com.zalvino.student.topic.view.TopicCollectionListActivity;
import com.zalvino.student.training.view.InTrainingActivity;
import com.zalvino.student.training.view.TrainingResultActivity;
import com.zalvino.student.training.view.TrainingReviewActivity;
import com.zalvino.student.training.view.TrainingStartActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.zalvino.stub.host.Screens.text;
import static com.zalvino.stub.host.Screens.texts;
import static com.zalvino.student.TestApp.field;
import static com.zalvino.student.TestApp.licenceC1ToHome;
import static com.zalvino.student.TestApp.recreated;
import static com.zalvino.student.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class TrainingTest {
    /** Signs a new user in, picks licence C1 and answers the home prompts; the home tab shows. */
    private static Screens home(String mobile) {
        // Passes false, so no order is added to the user's store.
        return home(mobile, false);
    }

    /** As home(mobile), the user holding a paid study privilege on the server when the home tab checks it. */
    private static Screens home(String mobile, boolean privileged) {
        FileRoutes.setLatestVersionCode(1);
        Screens s = TestApp.signIn(mobile);
        if (privileged) {
            // the order the billing service marked paid (privilege 26: services 101, 102, 201, 401)
            JsonObject order = new JsonObject();
            // Makes the order id unique per test user from the digits after index 7: "13780000051"
            // gives "0051", so the id is 990051.
            order.addProperty("id", 990000 + Long.parseLong(mobile.substring(7)));
            order.addProperty("goods_id", 26);
            order.addProperty("status", 4);
            order.addProperty("paid_time", System.currentTimeMillis());
            order.addProperty("valid_days", 90);
            JsonArray products = new JsonArray();
            for (int p : new int[]{101, 102, 201, 401}) {
                products.add(p);
            }
            order.add("products", products);
            // The order is appended before licenceC1ToHome runs, so the home tab's privilege check
            // already sees it.
            StubServer.get().store.userForMobile(mobile).list("s.orders").add(order);
        }
        return licenceC1ToHome(s);
    }

    /** Clicks the nearest ancestor of the view showing text that has a click listener. */
    private static void tap(Screens s, String text) {
        // Searches the showing dialog's window only when that dialog contains the text, and
        // otherwise the current activity's window, so text under a dialog can still be tapped.
        tap(s.dialog() != null && Screens.find(s.dialog().getWindow().getDecorView(), text) != null
                ? s.dialog().getWindow().getDecorView() : s.current.getWindow().getDecorView(), text);
    }

    /** Clicks the nearest ancestor of the view under root showing text that has a click listener. */
    private static void tap(View root, String text) {
        View v = Screens.find(root, text);
        // Walks up the parents until one listens to clicks. A parent that is not a View (the
        // window root) ends the walk with null.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        // The text is the failure message, so a missing or unclickable label names itself.
        assertNotNull(text, v);
        v.performClick();
        // Runs the work the click posted to the main looper, so callers can assert on its effects
        // right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the asked topic: its correct options, or one wrong option. */
    private static void answer(Activity a, boolean right) {
        // The string names the activity's field, so renaming that field breaks this lookup only at
        // run time.
        com.zalvino.student.topic.entity.Topic t = (com.zalvino.student.topic.entity.Topic) field(a, "mCurrentTopic");
        java.util.List<Integer> correct = new java.util.ArrayList<>();
        for (com.zalvino.student.topic.entity.TopicAnswerItem o : t.getCorrectOption()) {
            // Option indices are 1-based, which is why ids is indexed with i - 1.
            correct.add(o.getOptionIndex());
        }
        // Only four option layouts exist, so a topic with a fifth option would throw here.
        int[] ids = {R.id.lay_option_1, R.id.lay_option_2, R.id.lay_option_3, R.id.lay_option_4};
        if (right) {
            for (int i : correct) {
                a.findViewById(ids[i - 1]).performClick();
            }
        } else {
            // Finds the first option that is not correct, then taps as many options as a right
            // answer would, starting there and wrapping. Example: with 4 options and correct {1,
            // 3}, i is 2 and options 2 and 3 get tapped. The taps always include a wrong option,
            // so the set never equals the correct one.
            for (int i = 1; i <= t.answer_item.size(); i++) {
                if (!correct.contains(i)) {
                    for (int k = 0; k < correct.size(); k++) {
                        a.findViewById(ids[(i - 1 + k) % t.answer_item.size()]).performClick();
                    }
                    // Stops after one wrong set; later wrong options are not tapped.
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
        // Waits until the start screen is the current activity before looking for its button.
        s.settle(30, 300, a -> a instanceof TrainingStartActivity2);
        s.settle(5, 30, null);
        s.click("开始训练");
        s.settle(20, 200, a -> a instanceof InTrainingActivity);
        Activity training = s.current;
        s.settle(10, 50, null);
        boolean wrongDone = false;
        // the hint rounds answer themselves (the taps then count nothing): two passes a topic, and wrong answers add topics
        for (int n = 0; n < 150 && !(s.current instanceof TrainingResultActivity); n++) {
            Object stat = field(training, "mCrrentTopicStat");
            // Answers right while the topic stat is below 2 or once a wrong answer has been
            // counted. So wrong answers are given only on a later pass, and only until the first
            // one counts.
            answer(training, (Integer) stat < 2 || wrongDone);
            // Polls until the stat field changes, meaning the activity moved on, or the result
            // screen shows. equals compares the boxed values.
            for (int k = 0; k < 30 && field(training, "mCrrentTopicStat").equals(stat) && !(s.current instanceof TrainingResultActivity); k++) {
                s.settle(2, 2, a -> a instanceof TrainingResultActivity);
            }
            s.settle(8, 8, a -> a instanceof TrainingResultActivity);
            // Read back from the activity's counter rather than set after a wrong tap, because
            // taps in the hint rounds count nothing.
            wrongDone = (Integer) field(training, "mIncorrectCount") > 0;
        }
        s.settle(20, 100, a -> a instanceof TrainingResultActivity);
        assertTrue(s.current instanceof TrainingResultActivity);
        // Exactly one train_record is stored for the one finished round.
        List<JsonObject> records = StubServer.get().store.userForMobile(mobile).list("train_record");
        assertEquals(1, records.size());
        assertTrue(wrongDone);
        // the wrong answer is in the submitted round (right is 1 only for a right answer)
        assertTrue(records.get(0).get("topic_list").toString().matches(".*\"right\":[^1].*"));
        // the skill progress is the train_score_setting band of the wrong answers per 10000 answered, a module each
        int rate = (Integer) field(training, "mIncorrectCount") * 10000 / (Integer) field(training, "mAnsweredCount");
        // Each module of each skill must carry the same band. Example: 3 wrong out of 40 answered
        // gives 30000 / 40 = 750, which is at most 6000, so every progress must be 10.
        for (JsonElement skill : records.get(0).getAsJsonArray("skills")) {
            for (JsonElement module : skill.getAsJsonObject().getAsJsonArray("modules")) {
                assertEquals(rate <= 6000 ? 10 : rate <= 9000 ? 20 : 30, module.getAsJsonObject().get("progress").getAsInt());
            }
        }
        // click returns whether the text was found, so a missing review button fails here.
        assertTrue(s.click("查看错题"));
        s.settle(20, 100, a -> a instanceof TrainingReviewActivity);
        assertTrue(s.current instanceof TrainingReviewActivity);

        // The next visit to the training ground offers the last round for review
        for (Activity a : s.started) {
            if (a != main) {
                a.finish();
            }
        }
        s.current = main;
        s.settle(5, 20, null);
        main.findViewById(R.id.ll_training).performClick();
        s.click("暂不授权");
        // The extra isFinishing check matches the newly started screen, not the one finished
        // above.
        s.settle(20, 200, a -> a instanceof TrainingStartActivity2 && !a.isFinishing());
        s.settle(5, 30, null);
        // Only the second visit shows the dialog whose ll_review button opens the last round.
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
        // The count is 0 because the store held no errors when the user signed in.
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
        // The practice screen's total matches the two seeded topic ids.
        assertEquals("/2", ((TextView) s.current.findViewById(R.id.tv_question_count)).getText().toString());
        assertTrue(s.click("删除"));
        s.settle(10, 50, null);
        // Each deletion is checked through the toast, the shown total and the server record.
        assertEquals("已移除该错题", toast());
        assertEquals("/1", ((TextView) s.current.findViewById(R.id.tv_question_count)).getText().toString());
        // This assertion, and the one at the end, rely on the store keeping the same errors object
        // that was put into it.
        assertEquals(1, errors.size());
        assertTrue(s.click("删除"));
        s.settle(10, 50, null);
        // Removing the last error shows this toast and finishes the practice screen.
        assertEquals("太棒了，您目前没有任何错题！", toast());
        assertTrue(s.current.isFinishing());
        assertEquals(0, errors.size());
    }

    /** Answers the insurance page now shown: its correct options, or a wrong one. */
    private static void answerPage(InsureTopicsActivity a, boolean right) {
        Topic t = (Topic) field(a, "mCurrentTopic");
        Fragment page = null;
        // The page is chosen by topic id, not position, from every fragment the manager holds; the
        // last match wins.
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
        // A right answer taps every correct option. A wrong one taps only the first non-correct
        // option. Example: correct {2, 4} means right taps 2 then 4, and wrong taps 1.
        for (int i = 1; i <= t.answer_item.size(); i++) {
            if (correct.contains(i) == right) {
                page.getView().findViewById(ids[i - 1]).performClick();
                // Idles after each tap, so the page handles one option before the next is pressed.
                shadowOf(Looper.getMainLooper()).idle();
                if (!right) {
                    break;
                }
            }
        }
        // Only multi-choice topics get the confirm button tapped; for other types the option taps
        // alone answer the topic.
        if (t.topic_type == TopicType.MULTI) {
            page.getView().findViewById(R.id.btn_ok).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the special-practice page now shown: its correct options, or a wrong one. */
    private static void answerSpecial(TrainSpecialStudyTopicActivity a, boolean right) {
        // Read directly from the activity's field here, where answerPage reads the insurance
        // activity's field by name.
        Topic t = a.mCurrentTopic;
        Fragment page = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof SpecialStudyTopicFragment && ((Topic) field(f, "mCurrentTopic")).id == t.id) {
                page = f;
            }
        }
        int[] ids = {R.id.lay_option_1, R.id.lay_option_2, R.id.lay_option_3, R.id.lay_option_4};
        // Here each item's isRight decides and the index is 0-based, unlike answerPage's 1-based
        // indices from getCorrectOption.
        for (int i = 0; i < t.answer_item.size(); i++) {
            if (t.answer_item.get(i).isRight() == right) {
                page.getView().findViewById(ids[i]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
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


    /** Back on the screen below: the host drives no pause/resume of it. */
    private static void backTo(Screens s, Activity below) {
        for (Activity a : s.started) {
            // Only screens started after below, in the started list's order, are finished; earlier
            // ones stay.
            if (a != below && s.started.indexOf(a) > s.started.indexOf(below)) {
                a.finish();
            }
        }
        s.current = below;
        // A manual pause then resume runs below's resume path; settle then lets its requests
        // complete.
        new Instrumentation().callActivityOnPause(below);
        new Instrumentation().callActivityOnResume(below);
        s.settle(10, 50, null);
    }

    /** From the home tab to the practice of the special category 驾驶证申领与使用 (6 topics). */
    private static TrainSpecialStudyTopicActivity special(Screens s) {
        s.current.findViewById(R.id.ry_special).performClick();
        s.settle(30, 300, a -> a instanceof SpecialStudyStartActivity);
        s.settle(5, 30, null);
        // A fresh user has answered none of the category's six topics.
        assertTrue(texts(s.current).contains("0/6"));
        tap(s, "驾驶证申领与使用");
        s.settle(20, 200, a -> a instanceof TrainSpecialStudyTopicActivity);
        s.settle(5, 20, null);
        return (TrainSpecialStudyTopicActivity) s.current;
    }

    /** The topic ids the server holds as collected (one subject and licence in these tests). */
    private static JsonArray collected(String mobile) {
        JsonObject c = (JsonObject) StubServer.get().store.userForMobile(mobile).records.get("p.collect");
        // Takes the value of the first key, so it assumes the record has exactly one entry. An
        // empty record throws rather than returning an empty array.
        return c.entrySet().iterator().next().getValue().getAsJsonArray();
    }

    /** Answers in a special category are counted, the wrong one kept, and the category list shows the progress. */
    @Test
    public void specialPracticeCountsAnswersAndProgress() {
        String mobile = "13780000041";
        Screens s = home(mobile);
        TrainSpecialStudyTopicActivity a = special(s);
        // The category list is the screen started just before the practice screen.
        Activity start = s.started.get(s.started.size() - 2);
        assertEquals("/6", text(a, R.id.tv_question_count));
        answerSpecial(a, true);
        s.settle(10, 20, null);
        // Captured before the wrong answer, because answering moves the current topic on.
        long wrong = a.mCurrentTopic.id;
        answerSpecial(a, false);
        s.settle(10, 20, null);
        assertEquals("1", text(a, R.id.tv_right_count));
        assertEquals("1", text(a, R.id.tv_error_count));
        assertEquals("2", text(a, R.id.tv_current_progress));
        JsonObject errors = (JsonObject) StubServer.get().store.userForMobile(mobile).records.get("p.error");
        // The error record's keys are exactly the wrongly answered topic; the rightly answered one
        // is not kept.
        assertEquals("[" + wrong + "]", errors.keySet().toString());
        backTo(s, start);
        // The list of texts is the failure message, so a wrong progress label shows what was on
        // screen.
        assertTrue(texts(start).toString(), texts(start).contains("2/6"));
    }

    /** Topics collected during practice are listed under Mine; un-collecting one there removes it. */
    @Test
    public void collectedTopicsAreListedAndRemoved() {
        String mobile = "13780000021";
        Screens s = home(mobile);
        Activity main = s.current;
        TrainSpecialStudyTopicActivity a = special(s);
        // Collects the first two pager pages; each button press must turn that page's label to the
        // collected state.
        for (int i = 0; i < 2; i++) {
            ((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(i);
            s.settle(3, 5, null);
            assertEquals("收藏", text(a, R.id.tv_collection));
            a.findViewById(R.id.btn_collection).performClick();
            s.settle(10, 30, null);
            assertEquals("已收藏", text(a, R.id.tv_collection));
        }
        // Both collects reached the server.
        assertEquals(2, collected(mobile).size());
        backTo(s, main);
        main.findViewById(R.id.rb_mine).performClick();
        s.settle(5, 20, null);
        main.findViewById(R.id.btn_collection).performClick();
        s.settle(20, 100, x -> x instanceof TopicCollectionListActivity);
        s.settle(10, 50, null);
        assertTrue(texts(s.current).toString(), texts(s.current).contains("收藏(2)"));
        ((RecyclerView) s.current.findViewById(R.id.rv_data)).getChildAt(1).performClick();
        s.settle(20, 100, x -> x instanceof TopicCollectionBrowseActivity);
        s.settle(5, 20, null);
        // recreated (a rotation), the browser still finds its topics
        Activity again = recreated(TopicCollectionBrowseActivity.class, s.current);
        // The recreated browser must still page through both collected topics.
        assertEquals(2, ((ViewPager) again.findViewById(R.id.vp_questions)).getAdapter().getCount());
        tap(s, "已收藏");
        s.settle(10, 30, null);
        // Un-collecting in the browser leaves one id on the server.
        assertEquals(1, collected(mobile).size());
    }

    /** The insurance entry opens the first lesson's insurance topics, counts per lesson, and sends the answers. */
    @Test
    public void insurancePracticeCountsPerLessonAndSendsRecords() {
        String mobile = "13780000051";
        // A privileged user, so the insurance entry is visible, as asserted next.
        Screens s = home(mobile, true);
        Activity main = s.current;
        assertEquals(View.VISIBLE, main.findViewById(R.id.ry_insurance_topic).getVisibility());
        main.findViewById(R.id.ry_insurance_topic).performClick();
        s.settle(20, 200, x -> x instanceof InsureTopicsActivity);
        s.settle(10, 50, null);
        InsureTopicsActivity a = (InsureTopicsActivity) s.current;
        // The first lesson holds two insurance topics.
        assertEquals("/2", text(a, R.id.tv_total_count));
        answerPage(a, true);
        s.settle(10, 20, null);
        answerPage(a, false);
        s.settle(10, 20, null);
        // After one right and one wrong answer, the index is at 2 with one of each counted.
        assertEquals("2", text(a, R.id.tv_current_index));
        assertEquals("1", text(a, R.id.tv_right_count));
        assertEquals("1", text(a, R.id.tv_error_count));
        // another lesson from the chapter list (scrolled down to it) shows its own counts
        View popup = ((Dialog) field(a, "insureTopicsChapterPopupWindow")).getWindow().getDecorView();
        ((RecyclerView) popup.findViewById(R.id.rv_chapter)).scrollToPosition(2);
        // After scrolling to position 2, the third chapter row is laid out, so the tap below can
        // find its text.
        s.settle(3, 5, null);
        tap(popup, "第三章 交通违法行为及处罚");
        s.settle(5, 20, null);
        // Taps topic number 1 of the chosen chapter in the popup.
        tap(popup, "1");
        s.settle(10, 50, null);
        assertEquals("第三章 交通违法行为及处罚", text(a, R.id.tv_title));
        // Counts are per lesson, so the new chapter starts at zero.
        assertEquals("0", text(a, R.id.tv_right_count));
        assertEquals("0", text(a, R.id.tv_error_count));
        // its topic 1 (1007) is shown, not the page the last lesson stood on, and is the one answered
        assertEquals("1", text(a, R.id.tv_current_index));
        // The pager is back on page 0 and not on the page the first lesson stood on.
        assertEquals(0, ((ViewPager) a.findViewById(R.id.vp_questions)).getCurrentItem());
        assertEquals(1007L, ((Topic) field(a, "mCurrentTopic")).id);
        answerPage(a, true);
        s.settle(10, 20, null);
        assertEquals("1", text(a, R.id.tv_right_count));
        // leaving sends the records
        a.onBackPressed();
        // Destroyed by hand, so whatever leaving sends has run before the store is read.
        new Instrumentation().callActivityOnDestroy(a);
        s.settle(10, 50, null);
        List<JsonObject> records = StubServer.get().store.userForMobile(mobile).list("p.insure");
        // Three records, the last one for topic 1007.
        assertEquals(3, records.size());
        assertEquals(1007L, records.get(2).get("id").getAsLong());
        // The right values of the three records must add up to 4.
        assertEquals(1 + 2 + 1, records.get(0).get("right").getAsInt() + records.get(1).get("right").getAsInt()
                + records.get(2).get("right").getAsInt());
    }

    /** The last day's learn data from the server: its difficult and wrong topics are paged through and then done. */
    @Test
    public void learningSummaryShowsTheLastDaysTopics() {
        String mobile = "13780000061";
        Screens s = home(mobile, true);
        Activity main = s.current;
        // a practice day on the server (as uploaded by DoTopicsTimeUtils): 1001 wrong, 1013 right but slow
        JsonObject day = new JsonObject();
        day.addProperty("subject", 1);
        day.addProperty("train_type", "C1");
        // The date string comes from the local clock, so the seeded day is today.
        day.addProperty("date", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        day.addProperty("create_time", System.currentTimeMillis());
        JsonArray topics = new JsonArray();
        topics.add(JsonParser.parseString("{\"id\":1001,\"answer\":\"A\",\"right\":false,\"time\":3}"));
        topics.add(JsonParser.parseString("{\"id\":1013,\"answer\":\"B\",\"right\":true,\"time\":40}"));
        day.add("topics", topics);
        // Seeded after sign-in; backTo's resume refresh is what fetches it.
        StubServer.get().store.userForMobile(mobile).list("p.learn").add(day);
        backTo(s, main);
        // The two seeded topics give one difficult and one wrong topic.
        assertEquals("难点题1题，易错题1题", text(main, R.id.tv_details));
        main.findViewById(R.id.tv_review).performClick();
        s.settle(20, 100, x -> x instanceof LearningSummaryActivity);
        s.settle(5, 20, null);
        ViewPager pager = s.current.findViewById(R.id.vp_questions);
        // The summary pages through both seeded topics.
        assertEquals(2, pager.getAdapter().getCount());
        // Moving to page 1 shows the second topic, so both have been seen before leaving.
        pager.setCurrentItem(1);
        s.settle(3, 10, null);
        s.current.onBackPressed();
        // Back finishes the summary screen.
        assertTrue(s.current.isFinishing());
        // both read: the next home refresh hides the summary and tells the server
        backTo(s, main);
        // After both topics are read, the home refresh hides the summary block.
        assertEquals(View.GONE, main.findViewById(R.id.ll_study_summary).getVisibility());
        JsonObject state = (JsonObject) StubServer.get().store.userForMobile(mobile).records.get("p.learn_state");
        // The first entry of the server's learn state must hold 2.
        assertEquals(2, state.entrySet().iterator().next().getValue().getAsInt());
    }
}
