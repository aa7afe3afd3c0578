/*
 * Drives the exam part of the app in Robolectric against the stub server. It covers the lesson
 * hub, browsing and collecting topics, the simulation and sprint start screens, answering and
 * handing in, the fail dialog, the clock running in the background, results, the wrong-topic
 * review and the exam history. Every test starts from signIn, which signs a new number in and
 * picks C1. startExam then opens and starts an exam, answer picks options on the current page by
 * their right flag, and handIn confirms and waits for ExamResultActivity. Outcomes are checked in
 * the UI and in the stub server's per-user records log, p.error, p.collect and p.stats.
 */
package com.zalvino.student.exam;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.stub.server.AccountRoutes;
import com.zalvino.student.R;
import com.zalvino.student.TestApp;
import com.zalvino.student.exam.view.ExamActivity;
import com.zalvino.student.exam.view.ExamResultActivity;
import com.zalvino.student.exam.view.ExamReviewTopicsActivity;
import com.zalvino.student.exam.view.ExamTopicsPageFragment;
import com.zalvino.student.exam.view.InExamActivityV2;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.entity.TopicType;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.zalvino.stub.host.Screens.texts;
import static com.zalvino.student.TestApp.await;
import static com.zalvino.student.TestApp.clickRow;
import static com.zalvino.student.TestApp.lastLog;
import static com.zalvino.student.TestApp.recreated;
import static com.zalvino.student.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class ExamTest {
    /** The exam hub (opened as the "考前刷题" task does) lists the lessons of subject 1, then of subject 4. */
    @Test
    public void hubListsLessonsOfEachSubject() {
        Screens screens = signIn("13720000101");
        // intentTo starts the hub from the home screen; the first subject's chapters show, each at
        // 0% before anything is browsed.
        ExamActivity.intentTo(screens.current);
        screens.settle(10, 100, null);
        List<String> texts = texts(screens.current);
        assertTrue(texts.toString(), texts.contains("第一章 驾驶证和机动车管理"));
        assertTrue(texts.contains("第二章 道路通行条件及通行规定"));
        assertTrue(texts.contains("0%"));

        // Switching subject replaces subject 1's chapters with subject 4's and records 4 as the
        // last selected subject in UserInfoPrefs.
        screens.current.findViewById(R.id.btn_select_subject).performClick();
        screens.settle(10, 100, null);
        texts = texts(screens.current);
        assertTrue(texts.toString(), texts.contains("第一章 安全行车常识"));
        assertFalse(texts.contains("第一章 驾驶证和机动车管理"));
        assertEquals(4, UserInfoPrefs.getInstance().getLastSelectedSubject());
    }

    /** A lesson's topics show with their key; collecting/uncollecting reaches the server; back uploads the browsed ids. */
    @Test
    public void browsingALessonCollectsAndCountsBrowsedTopics() {
        String mobile = "13720000102";
        Screens screens = signIn(mobile);
        ExamActivity.intentTo(screens.current);
        screens.settle(10, 100, null);
        clickRow(screens.current, "第一章 驾驶证和机动车管理");
        screens.settle(10, 100, a -> a.getClass().getSimpleName().equals("ExamTopicBrowseActivity"));
        screens.settle(10, 100, null);
        Activity browse = screens.current;
        assertTrue(texts(browse).contains("第一章 驾驶证和机动车管理"));
        assertTrue(texts(browse).contains("正确答案"));

        ViewPager vp = browse.findViewById(R.id.vp_questions);
        // Topic ids come from the pager adapter and page views from the fragments. Collecting page
        // 0, then page 1, then uncollecting page 1 leaves only the first id.
        long first = pageTopic(browse, 0).id;
        pageView(browse, 0).findViewById(R.id.btn_collection).performClick();
        screens.settle(5, 50, null);
        vp.setCurrentItem(1);
        screens.settle(5, 50, null);
        long second = pageTopic(browse, 1).id;
        pageView(browse, 1).findViewById(R.id.btn_collection).performClick();
        screens.settle(5, 50, null);
        // The server keeps collected ids under C1_1 in the order they were collected.
        assertEquals("[" + first + "," + second + "]", collected(mobile).toString());
        pageView(browse, 1).findViewById(R.id.btn_collection).performClick();
        screens.settle(5, 50, null);
        assertEquals("[" + first + "]", collected(mobile).toString());

        // Leaving the browse screen uploads the browsed ids to p.stats; the hub, the
        // second-to-last screen started, is the one whose texts are checked.
        browse.onBackPressed();
        screens.settle(10, 100, null);
        JsonObject stats = (JsonObject) user(mobile).records.get("p.stats");
        assertEquals("[" + first + "," + second + "]", stats.get("topic_ids").toString());
        // 2 of the lesson's 8 topics browsed
        assertTrue(texts(screens.started.get(screens.started.size() - 2)).contains("25%"));
    }

    /** The sprint screen halves the time; the guide opens; key topics without the privilege go to the privilege screen. */
    @Test
    public void startScreensShowSettingAndKeyTopicsNeedPrivilege() {
        Screens screens = signIn("13720000103");
        Activity main = screens.current;
        // The simulation start screen shows its setting, 45分钟 and 24题, and its guide dialog names
        // the subject-1 fail limit.
        main.findViewById(R.id.ll_exam_simulation).performClick();
        screens.settle(10, 100, null);
        List<String> texts = texts(screens.current);
        assertTrue(texts.toString(), texts.contains("45分钟"));
        assertTrue(texts.contains("24题"));
        screens.click("考试指南");
        screens.settle(3, 30, null);
        assertTrue(Screens.texts(screens.dialog().getWindow().getDecorView()).toString().contains("科目一错11题"));
        screens.dialog().dismiss();

        // The sprint screen shows 20分钟, and key topics with no privilege open
        // StudyPrivilegeActivity instead of the topics.
        main.findViewById(R.id.ll_exam_sprint).performClick();
        screens.settle(10, 100, null);
        assertEquals("ExamSprintActivity", screens.current.getClass().getSimpleName());
        assertTrue(texts(screens.current).contains("20分钟"));

        main.findViewById(R.id.iv_key_topic).performClick();
        screens.settle(10, 100, null);
        assertEquals("StudyPrivilegeActivity", screens.current.getClass().getSimpleName());
    }

    /** Answers are judged as given; hand-in stores the exam log (score over the topic count) and the wrong topics. */
    @Test
    public void takingAnExamSubmitsAnswersAndWrongTopics() {
        String mobile = "13720000104";
        Screens screens = signIn(mobile);
        // Subject 1's simulation holds 24 topics.
        InExamActivityV2 exam = startExam(screens, "开始");
        assertEquals(24, exam.mTopicList.size());
        List<Long> wrong = new ArrayList<>();
        // The plan is right, wrong, right, right, wrong. Each wrong topic's id is taken before
        // answering, since answering moves the pager on.
        boolean[] plan = {true, false, true, true, false};
        for (boolean right : plan) {
            if (!right) {
                wrong.add(exam.mTopicList.get(exam.vp.getCurrentItem()).id);
            }
            answer(exam, right);
        }
        assertEquals("3", ((TextView) exam.findViewById(R.id.tv_right_count)).getText().toString());
        assertEquals("2", ((TextView) exam.findViewById(R.id.tv_error_count)).getText().toString());
        handIn(screens, exam);

        JsonObject log = lastLog(mobile);
        assertEquals(11, log.get("type").getAsInt());
        assertEquals(24, log.get("count").getAsInt());
        assertEquals(3, log.get("right_count").getAsInt());
        // The asserted scores match right × 100 / count rounded down: 3 × 100 / 24 = 12.5, so 12.
        assertEquals(12, log.get("score").getAsInt());
        JsonObject errors = (JsonObject) user(mobile).records.get("p.error");
        for (long id : wrong) {
            assertTrue(errors.toString(), errors.has(String.valueOf(id)));
        }
        // p.error holds exactly the two wrongly answered topics, keyed by id.
        assertEquals(2, errors.size());
    }

    /** At 11 wrong answers (subject 1) the fail dialog offers to hand in, with this exam's counts. */
    @Test
    public void elevenWrongAnswersOfferToHandIn() {
        Screens screens = signIn("13720000105");
        InExamActivityV2 exam = startExam(screens, "开始");
        // The eleventh wrong answer opens the dialog, and 24 − 11 answered leaves 13 unanswered.
        for (int i = 0; i < 11; i++) {
            answer(exam, false);
        }
        Dialog dialog = screens.dialog();
        assertNotNull(dialog);
        List<String> texts = Screens.texts(dialog.getWindow().getDecorView());
        // 11 wrong, 13 of 24 unanswered, score 0
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("11", "13", "0", "交卷", "继续答题")));
        screens.click("交卷");
        screens.settle(10, 200, a -> a instanceof ExamResultActivity);
        assertTrue(texts(screens.current).contains("0"));
    }

    /** The exam clock runs on while the app is in the background: back after the time limit, the exam is handed in. */
    @Test
    public void examTimeRunsOnInTheBackground() {
        Screens screens = signIn("13720000109");
        InExamActivityV2 exam = startExam(screens, "开始");
        answer(exam, true);
        // Lifecycle calls go through Instrumentation so the activity pauses and stops as if sent
        // to the background.
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(exam);
        in.callActivityOnStop(exam);
        // the system hides a stopped screen's window, and its chronometer stops ticking
        exam.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.GONE);
        // mTimeLimitMs is read by reflection. Idling the main looper 5 seconds past it lets the
        // limit expire while the activity is stopped, so on resume the exam is handed in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((Long) TestApp.field(exam, "mTimeLimitMs") + 5000));
        in.callActivityOnRestart(exam);
        in.callActivityOnStart(exam);
        in.callActivityOnResume(exam);
        exam.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        screens.settle(100, 600, a -> a instanceof ExamResultActivity);
        assertTrue(screens.current instanceof ExamResultActivity);
    }

    /** The result page shows the score the answers earn, the counts and the time (subject 4; a multiple choice reached through the grid). */
    @Test
    public void resultShowsScoreAndCounts() {
        Screens screens = signIn("13720000106");
        // tv_subject_4 on the home tab selects subject 4, whose simulation holds 18 topics.
        screens.current.findViewById(R.id.tv_subject_4).performClick();
        screens.settle(10, 100, null);
        InExamActivityV2 exam = startExam(screens, "开始");
        assertEquals(18, exam.mTopicList.size());
        answer(exam, false);
        answer(exam, true);
        int multi = 0;
        // Finds the first multiple-choice topic. The grid labels its rows from 1, so row multi + 1
        // jumps the pager to that index.
        while (exam.mTopicList.get(multi).topic_type != TopicType.MULTI) {
            multi++;
        }
        exam.findViewById(R.id.btn_show_list).performClick();
        screens.settle(3, 30, null);
        clickRow(screens.dialog().getWindow().getDecorView(), String.valueOf(multi + 1));
        assertEquals(multi, exam.vp.getCurrentItem());
        answer(exam, true);
        handIn(screens, exam);
        List<String> texts = texts(screens.current);
        // 2 right of 18 topics -> 11; 1 wrong
        assertEquals(texts.toString(), "11", ((TextView) screens.current.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("1", ((TextView) screens.current.findViewById(R.id.tv_incorrect_count)).getText().toString());
        assertEquals("2", ((TextView) screens.current.findViewById(R.id.tv_correct_count)).getText().toString());
        assertEquals("18", ((TextView) screens.current.findViewById(R.id.tv_total_topic_count)).getText().toString());
    }

    /** The review shows every topic, and only the wrong ones when "只看错题" is on. */
    @Test
    public void reviewShowsTheWrongAnswersOnly() {
        Screens screens = signIn("13720000107");
        InExamActivityV2 exam = startExam(screens, "开始");
        List<Long> wrong = new ArrayList<>();
        // Pages 1 and 3 are answered wrongly, giving two wrong ids in order.
        for (int i = 0; i < 4; i++) {
            if (i % 2 == 1) {
                wrong.add(exam.mTopicList.get(exam.vp.getCurrentItem()).id);
            }
            answer(exam, i % 2 == 0);
        }
        handIn(screens, exam);
        screens.click("查看错题");
        screens.settle(10, 100, a -> a instanceof ExamReviewTopicsActivity);
        Activity review = screens.current;
        ViewPager vp = review.findViewById(R.id.vp_questions);
        // Without the filter the review holds all 24 topics, answered or not.
        assertEquals(24, vp.getAdapter().getCount());
        // recreated (a rotation), the review still finds its topics
        Activity again = recreated(ExamReviewTopicsActivity.class, review);
        assertFalse(again.isFinishing());
        assertEquals(24, ((ViewPager) again.findViewById(R.id.vp_questions)).getAdapter().getCount());

        screens.click("题目列表");
        screens.settle(3, 30, null);
        Switch onlyWrong = screens.dialog().findViewById(R.id.switch_show_error_only);
        // With only-wrong on, the adapter shrinks to the two wrong topics in answer order.
        onlyWrong.setChecked(true);
        screens.settle(5, 50, null);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals((long) wrong.get(0), pageTopic(review, 0).id);
        assertEquals((long) wrong.get(1), pageTopic(review, 1).id);
    }

    /** The history lists the user's simulation exams, one per subject, with their scores. */
    @Test
    public void historyListsExamsOfBothSubjects() {
        String mobile = "13720000108";
        Screens screens = signIn(mobile);
        Activity main = screens.current;
        InExamActivityV2 exam = startExam(screens, "开始");
        answer(exam, true);
        answer(exam, true);
        handIn(screens, exam);
        main.findViewById(R.id.tv_subject_4).performClick();
        screens.settle(10, 100, null);
        main.findViewById(R.id.ll_exam_simulation).performClick();
        screens.settle(10, 100, null);
        exam = startExam(screens, "开始");
        answer(exam, true);
        handIn(screens, exam);
        // One exam per subject leaves two logs on the server.
        assertEquals(2, user(mobile).list("log").size());

        // 再来一次 leads back toward the start screen, where 考试记录 opens the history.
        screens.click("再来一次");
        screens.settle(10, 100, null);
        screens.click("考试记录");
        screens.settle(10, 100, a -> a.getClass().getSimpleName().equals("ExamLogListActivity"));
        screens.settle(10, 100, null);
        List<String> texts = texts(screens.current);
        // subject 4: 1 right of 18 -> 5
        assertTrue(texts.toString(), texts.contains("5"));
        assertTrue(texts.contains("18"));
        screens.click("科目四");
        screens.settle(10, 100, null);
        texts = texts(screens.current);
        // subject 1: 2 right of 24 -> 8
        assertTrue(texts.toString(), texts.contains("8"));
        assertTrue(texts.contains("24"));

        // pulled down, the list asks again: an exam logged meanwhile comes first
        JsonObject again = user(mobile).list("log").get(0).deepCopy();
        again.remove("score");
        again.addProperty("right_count", again.get("count").getAsLong());
        again.addProperty("create_time", System.currentTimeMillis() + 60000);
        user(mobile).list("log").add(again);
        assertFalse(texts.contains("100"));
        ((TwinklingRefreshLayout) screens.current.findViewById(R.id.lay_refresh)).startRefresh();
        screens.settle(10, 100, null);
        texts = texts(screens.current);
        assertTrue(texts.toString(), texts.contains("100") && texts.indexOf("100") < texts.indexOf("8"));
    }

    // ---------------------------------------------------------------- helpers

    /** From the home tab: opens the simulation exam of the selected subject and starts it. */
    private static InExamActivityV2 startExam(Screens screens, String start) {
        // Opens the simulation only from the home tab; when called elsewhere, the start screen
        // must already be current.
        if (screens.current instanceof MainActivity) {
            screens.current.findViewById(R.id.ll_exam_simulation).performClick();
            screens.settle(10, 100, null);
        }
        // start is the label of the start button, and the exam screen is given a long bound to
        // appear.
        screens.click(start);
        screens.settle(30, 600, a -> a instanceof InExamActivityV2);
        screens.settle(5, 100, null);
        return (InExamActivityV2) screens.current;
    }

    private static void handIn(Screens screens, InExamActivityV2 exam) {
        // Hand-in asks for confirmation with 确定, and the result screen follows.
        exam.findViewById(R.id.btn_hand_in).performClick();
        screens.settle(3, 30, null);
        screens.click("确定");
        screens.settle(100, 600, a -> a instanceof ExamResultActivity);
        screens.settle(10, 100, null);
    }

    /** Answers the topic on the exam's current page, rightly or wrongly, and lets the exam move on. */
    private static void answer(InExamActivityV2 exam, boolean right) {
        // Exam pages are fragments whose index argument counts from 1, so page p is the fragment
        // with index p + 1.
        int page = exam.vp.getCurrentItem();
        Topic topic = exam.mTopicList.get(page);
        View root = null;
        for (Fragment f : exam.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExamTopicsPageFragment && f.getArguments().getInt("index") == page + 1) {
                root = f.getView();
            }
        }
        assertNotNull("no page " + page, root);
        List<Integer> picks = new ArrayList<>();
        // Picks every option whose right flag equals the wanted result: all correct options for a
        // right answer, the wrong ones otherwise.
        for (TopicAnswerItem item : topic.answer_item) {
            if (item.isRight() == right) {
                picks.add(item.getOptionIndex());
            }
        }
        // A wrong multiple-choice answer with a single wrong option, e.g. B, also gets the first
        // correct option, giving two picks that still include B.
        if (!right && topic.topic_type == TopicType.MULTI && picks.size() < 2) {
            picks.add(topic.getCorrectOption().get(0).getOptionIndex());
        }
        // For any other type, a wrong answer keeps only the first wrong option.
        if (!right && topic.topic_type != TopicType.MULTI) {
            picks = picks.subList(0, 1);
        }
        // Option indexes run from 1 to 4 and map onto these layouts by index − 1.
        int[] ids = {R.id.lay_option_1, R.id.lay_option_2, R.id.lay_option_3, R.id.lay_option_4};
        for (int p : picks) {
            root.findViewById(ids[p - 1]).performClick();
        }
        // Multiple choice is submitted by btn_ok after the options are clicked.
        if (topic.topic_type == TopicType.MULTI) {
            root.findViewById(R.id.btn_ok).performClick();
        }
        // 700 ms of main-looper time lets the exam judge the answer and move on before the next
        // call reads the current page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** The view of the pager page at position in a browse/review screen. */
    private static View pageView(Activity activity, int position) {
        // Browse and review pages carry a 0-based ARG_INDEX. Fragments without arguments or
        // without a view are skipped, and a missing page fails the test.
        for (Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("ARG_INDEX", -1) == position && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static Topic pageTopic(Activity activity, int position) {
        ViewPager vp = activity.findViewById(R.id.vp_questions);
        // The topic is read from the pager adapter rather than a view, so it is found even for a
        // page whose fragment has no view.
        return ((com.zalvino.student.topic.adapter.TopicPageAdapter) vp.getAdapter()).getData(position);
    }

    private static Object collected(String mobile) {
        // The JSON value under C1_1 in the server's p.collect record; its toString gives the id
        // array the assertions compare.
        return ((JsonObject) user(mobile).records.get("p.collect")).get("C1_1");
    }

    /**
     * Signs a new mobile in by SMS (as TestApp.signIn, waiting for the code however slow the server is), picks C1
     * on the first-time setup screen and settles on the home tab.
     */
    public static Screens signIn(String mobile) {
        Screens screens = TestApp.launch();
        TestApp.type(screens.current, R.id.et_phone_num, mobile);
        assertTrue(screens.click("下一步"));
        screens.settle(30, 300, a -> a.getClass().getSimpleName().equals("InputAuthCodeActivity"));
        // Polls with up to 100 single-step settles for the code, then fails with a message naming
        // the mobile if none arrived.
        for (int i = 0; i < 100 && AccountRoutes.lastCode(mobile) == null; i++) {
            screens.settle(1, 1, null);
        }
        assertNotNull("no SMS code sent to " + mobile, AccountRoutes.lastCode(mobile));
        TestApp.type(screens.current, R.id.acv_auth_code, AccountRoutes.lastCode(mobile));
        assertTrue(screens.click("登录"));
        screens.settle(30, 600, a -> a.getClass().getSimpleName().equals("SelectTrainTypeActivity"));
        // Picks C1 on the setup screen, and 下一步 then leads to the home tab.
        clickRow(screens.current, "C1");
        screens.click("下一步");
        // await blocks until MainActivity is current and not finishing; the bounded settle repeats
        // that check before the no-argument settle runs the remaining work.
        await(screens, a -> a instanceof MainActivity && !a.isFinishing()); // signing in can take a while
        screens.settle(30, 600, a -> a instanceof MainActivity && !a.isFinishing());
        screens.settle();
        // A dialog still showing on the home tab is dismissed with 以后再说.
        if (screens.dialog() != null) {
            screens.click("以后再说");
        }
        return screens;
    }
}
