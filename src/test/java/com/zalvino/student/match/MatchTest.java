/*
 * Robolectric tests that play the match feature through its screens: sign in, open a zone's
 * prepare screen, re-roll until the wanted number of opponents is offered, start, then answer
 * topics by clicking option views and run out the clock round by round. The helpers read private
 * fields of the match activities through TestApp.field (mStartTime, surplusTime, mExamEnd,
 * mCurrentTopic and the opponent) to know when a round has started or ended, and they move the
 * main looper forward in fake time instead of waiting. The calls must come in order: openPrepare,
 * pickOpponents, a click on "开始", countdown, and then answer and timeOut for each round. Results
 * are checked both on the result screen and in the records and last log that TestApp keeps for the
 * signed-in mobile.
 */
package com.zalvino.student.match;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.student.R;
import com.zalvino.student.exam.ExamTest;
import com.zalvino.student.match.view.InMatchMultipleNewActivity;
import com.zalvino.student.match.view.InMatchSingleActivity;
import com.zalvino.student.match.view.MatchSinglePrepareNewActivity;
import com.zalvino.student.match.view.MatchSingleResultActivity;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.zalvino.stub.host.Screens.text;
import static com.zalvino.stub.host.Screens.texts;
import static com.zalvino.student.TestApp.clickRow;
import static com.zalvino.student.TestApp.field;
import static com.zalvino.student.TestApp.lastLog;
import static com.zalvino.student.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class MatchTest {
    /** The normal zone offers opponents (re-rolled by "换一换"), a custom skill, and key topics only with the privilege. */
    @Test
    public void prepareOffersOpponentsCustomSkillAndGatedKeyTopics() {
        Screens screens = ExamTest.signIn("13720000201");
        Activity prepare = openPrepare(screens, R.id.ll_match_simple);
        List<String> texts = texts(prepare);
        assertTrue(texts.toString(), texts.contains("普通赛区"));
        assertTrue(texts.contains("科目一"));
        int seen = 0;
        // seen is a two-bit mask: bit 1 is set once a single opponent is shown and bit 2 once
        // three are shown, so the loop stops at 3 or after 30 re-rolls; e.g. offers of 1, 1, 3
        // give 1, 1, 3.
        for (int i = 0; i < 30 && seen != 3; i++) {
            int n = opponentCount(prepare);
            seen |= n == 1 ? 1 : n == 3 ? 2 : 0;
            screens.click("换一换");
            // The condition waits until no dialog is open, so the next count reads the new offer.
            screens.settle(10, 100, a -> screens.dialog() == null);
        }
        assertEquals("both one and three opponents offered", 3, seen);

        screens.click("自选技能");
        screens.settle(10, 100, a -> a.getClass().getSimpleName().equals("CustomSkillActivity"));
        Activity custom = screens.current;
        clickRow(custom, "交通违法行为及处罚");
        custom.findViewById(R.id.btn_confirm).performClick();
        assertEquals(-100, shadowOf(custom).getResultCode());
        Intent result = shadowOf(custom).getResultIntent();
        assertEquals(103L, result.getLongArrayExtra("skillIds")[0]);
        // Robolectric does not deliver a result back to the caller on its own, so the custom
        // screen's result code and intent are handed to prepare by hand against the intent it
        // started for result.
        shadowOf(prepare).receiveResult(shadowOf(prepare).getNextStartedActivityForResult().intent, -100, result);
        screens.current = prepare;
        screens.settle(5, 50, null);
        assertEquals("交通违法行为及处罚", text(prepare, R.id.tv_skill_name));

        // Without the study privilege, the key-topic row opens a dialog instead of a screen, and
        // its "开通" button leads to the privilege offer.
        prepare.findViewById(R.id.rl_key_topic).performClick();
        screens.settle(3, 30, null);
        assertTrue(Screens.texts(screens.dialog().getWindow().getDecorView()).contains("请开通学习特权打开高频重点考题训练"));
        screens.click("开通");
        screens.settle(10, 100, null);
        assertEquals("StudyPrivilegeActivity", screens.current.getClass().getSimpleName());
    }

    /** A lost 1-v-1 with a hint card (the server's count goes down), its result and its review. */
    @Test
    public void singlePkWithHintCardIsLostAndReviewed() {
        String mobile = "13720000202";
        Screens screens = ExamTest.signIn(mobile);
        Activity prepare = openPrepare(screens, R.id.ll_match_simple);
        pickOpponents(screens, prepare, 1);
        screens.click("开始");
        screens.settle(10, 200, a -> a instanceof InMatchSingleActivity);
        InMatchSingleActivity pk = (InMatchSingleActivity) screens.current;
        countdown(pk);

        pk.findViewById(R.id.btn_use_card).performClick();
        screens.settle(5, 50, null);
        // After one hint card is used, the remaining count on screen reads 1 and the user's "used"
        // counter reads 1.
        assertEquals("1", ((TextView) pk.findViewById(R.id.tv_skip_answer_card_count)).getText().toString());
        assertEquals(1, ((JsonObject) user(mobile).records.get("p.cards")).get("used").getAsInt());
        List<Long> wrong = new ArrayList<>();
        answer(pk, true);
        // This is read after the first answer has moved the match on, so it holds the id of the
        // topic that is answered wrong next.
        wrong.add(current(pk).id);
        answer(pk, false);
        answer(pk, true);
        timeOut(screens, pk);

        MatchSingleResultActivity result = (MatchSingleResultActivity) screens.current;
        assertEquals("2", text(result, R.id.tv_my_correct_count));
        assertEquals("3题", text(result, R.id.tv_topic_sum));
        assertEquals("1题", text(result, R.id.tv_error_num));
        // The rate is cut, not rounded: 2 of 3 is 66.6…%, which shows as 66%.
        assertEquals("66%", text(result, R.id.tv_right_rate));
        JsonObject log = lastLog(mobile);
        assertEquals(2, log.get("type").getAsInt());
        assertEquals(1, log.get("subtype").getAsInt());
        assertEquals(2, log.get("right_count").getAsInt());
        assertEquals(1, log.get("fa_use").getAsInt());
        // The first pk_users entry is marked unsuccessful, so the match counts as lost.
        assertTrue(log.toString(), !log.getAsJsonArray("pk_users").get(0).getAsJsonObject().get("successful").getAsBoolean());
        assertTrue(((JsonObject) user(mobile).records.get("p.error")).has(String.valueOf(wrong.get(0))));
        // 2 of 3 right is 6666 per 10000: the 6000-9000 band of pk_score_setting, 30 a module
        List<JsonObject> records = user(mobile).list("train_record");
        for (JsonElement skill : records.get(records.size() - 1).getAsJsonArray("skills")) {
            for (JsonElement module : skill.getAsJsonObject().getAsJsonArray("modules")) {
                assertEquals(30, module.getAsJsonObject().get("progress").getAsInt());
            }
        }

        screens.click("查看错题");
        screens.settle(10, 100, a -> a.getClass().getSimpleName().equals("MatchErrorReviewActivity"));
        screens.settle(5, 50, null);
        ViewPager vp = findPager(screens.current.getWindow().getDecorView());
        // The review pager has one page for each of the 3 topics answered, not only for the single
        // wrong one.
        assertEquals(3, vp.getAdapter().getCount());
    }

    /** A devil-zone 3-opponent PK, won against two of them; the result shows the crown rows, the server the match. */
    @Test
    public void multiplePkIsWonAgainstTwo() {
        String mobile = "13720000203";
        Screens screens = ExamTest.signIn(mobile);
        Activity prepare = openPrepare(screens, R.id.ll_match_difficulty);
        assertTrue(texts(prepare).contains("魔鬼赛区"));
        pickOpponents(screens, prepare, 3);
        screens.click("开始");
        screens.settle(10, 200, a -> a instanceof InMatchMultipleNewActivity);
        InMatchMultipleNewActivity pk = (InMatchMultipleNewActivity) screens.current;
        int rounds = 0;
        countdown(pk);
        // The loop also stops as soon as the app leaves the match screen, and the rounds guard
        // keeps it from running past three opponents.
        while (screens.current == pk && rounds < 3) {
            int goal = opponent(pk).topic_correct;
            boolean win = rounds != 1;
            // Rounds 0 and 2 are won by answering as many topics right as the opponent's
            // topic_correct (e.g. 4 gives four right answers); round 1 is lost with a single wrong
            // answer.
            for (int i = 0; i < (win ? goal : 1); i++) {
                answer(pk, win);
            }
            timeOut(screens, pk);
            rounds++;
        }
        assertTrue(screens.current instanceof MatchSingleResultActivity);
        assertEquals(3, rounds);
        JsonObject log = lastLog(mobile);
        assertEquals(2, log.get("type").getAsInt());
        assertEquals(3, log.getAsJsonArray("pk_users").size());
        int won = 0;
        for (int i = 0; i < 3; i++) {
            won += log.getAsJsonArray("pk_users").get(i).getAsJsonObject().get("successful").getAsBoolean() ? 1 : 0;
        }
        assertEquals(2, won);
        assertTrue(log.get("exp").getAsInt() > 0);
    }

    /** Quitting a 1-v-1 during the 3-2-1 countdown shows no time taken (not the device's uptime). */
    @Test
    public void quittingDuringTheCountdownTakesNoTime() {
        Screens screens = ExamTest.signIn("13720000204");
        Activity prepare = openPrepare(screens, R.id.ll_match_simple);
        pickOpponents(screens, prepare, 1);
        screens.click("开始");
        screens.settle(10, 200, a -> a instanceof InMatchSingleActivity);
        screens.current.onBackPressed();
        screens.settle(3, 30, null);
        screens.click("确定");
        screens.settle(10, 200, a -> a instanceof MatchSingleResultActivity);
        // Quitting before the countdown ends must show zero time taken.
        assertEquals("耗时：00:00", text(screens.current, R.id.tv_my_time));
    }

    // ---------------------------------------------------------------- helpers

    private static Activity openPrepare(Screens screens, int entry) {
        screens.current.findViewById(entry).performClick();
        screens.settle(3, 30, null);
        // The WeChat bind prompt comes up first; putting it off goes on to the prepare screen, and
        // the second settle lets that screen load its offer.
        screens.click("暂不授权");
        screens.settle(10, 100, a -> a instanceof MatchSinglePrepareNewActivity);
        screens.settle(5, 50, null);
        return screens.current;
    }

    private static int opponentCount(Activity prepare) {
        RecyclerView rv = prepare.findViewById(R.id.rv_opponents);
        // When the list is hidden, the screen shows its single-opponent layout, which counts as 1.
        return rv.getVisibility() == View.VISIBLE ? rv.getAdapter().getItemCount() : 1;
    }

    private static void pickOpponents(Screens screens, Activity prepare, int n) {
        // The offer is re-rolled up to 30 times; if n is never offered, the assertion below fails.
        for (int i = 0; i < 30 && opponentCount(prepare) != n; i++) {
            screens.click("换一换");
            screens.settle(10, 100, a -> screens.dialog() == null);
        }
        assertEquals(n, opponentCount(prepare));
    }

    /** Lets the topics load and the 3-2-1 countdown run. */
    private static void countdown(Activity pk) {
        // mStartTime stays 0 until the 3-2-1 countdown ends. Each pass moves fake time on by 100
        // ms and sleeps 20 ms of real time, so work on other threads can post back; after 200
        // passes the assertion fails.
        for (int i = 0; i < 200 && (Long) field(pk, "mStartTime") == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
        assertTrue((Long) field(pk, "mStartTime") > 0);
    }

    /** Answers the current topic rightly (all right options) or wrongly (a wrong option first). */
    private static void answer(Activity pk, boolean right) {
        Topic topic = current(pk);
        List<Integer> picks = new ArrayList<>();
        int need = topic.getCorrectOption().size();
        for (TopicAnswerItem item : topic.answer_item) {
            // For a wrong answer, each wrong option is put at the front and the right ones go at
            // the back, so the first picks are wrong. Example: right option 2 of 4 gives [4, 3, 1,
            // 2], and with one option needed, option 4 is clicked.
            if (!right && !item.isRight()) {
                picks.add(0, item.getOptionIndex());
            } else if (item.isRight()) {
                picks.add(item.getOptionIndex());
            }
        }
        int[] ids = {R.id.lay_option_1, R.id.lay_option_2, R.id.lay_option_3, R.id.lay_option_4};
        // Exactly as many options are clicked as the topic has right ones. Option indices start at
        // 1, hence p - 1.
        for (int p : picks.subList(0, need)) {
            pk.findViewById(ids[p - 1]).performClick();
        }
        // Moving fake time on 1.5 s lets any delayed step to the next topic run before
        // mCurrentTopic is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** Lets the opponent's time (what is left of it) run out, then follows the app to the next round or the result. */
    private static void timeOut(Screens screens, Activity pk) {
        if (pk instanceof InMatchSingleActivity) {
            // The 1-v-1 counts the chronometer's ticks; Robolectric's Chronometer does not tick by itself, so the
            // host ticks it once a second, as the device's clock would.
            Chronometer chronometer = pk.findViewById(R.id.tv_timing);
            // At most 400 ticks, that is 400 s of fake time, are given before the loop gives up on
            // the screen finishing.
            for (int i = 0; i < 400 && !pk.isFinishing(); i++) {
                chronometer.getOnChronometerTickListener().onChronometerTick(chronometer);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        } else {
            // The multiple-opponent screen keeps its remaining time in milliseconds; 1.5 s more is
            // added so the round surely ends.
            long left = (Long) field(pk, "surplusTime");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left + 1500));
        }
        if ((Boolean) field(pk, "mExamEnd")) {
            // the match is over: its record is being submitted
            screens.settle(100, 600, a -> a instanceof MatchSingleResultActivity);
        } else {
            // Otherwise only the next round has to start.
            screens.settle(10, 100, null);
        }
        screens.settle(5, 50, null);
    }

    private static Topic current(Activity pk) {
        return (Topic) field(pk, "mCurrentTopic");
    }

    private static com.zalvino.student.api.data.match.MatchOpponent opponent(Activity pk) {
        // The 1-v-1 screen keeps its opponent in worstOpponent, the multiple one in
        // currentOpponent.
        return (com.zalvino.student.api.data.match.MatchOpponent) field(pk,
                pk instanceof InMatchSingleActivity ? "worstOpponent" : "currentOpponent");
    }

    /**
     * Searches the view tree depth first and returns the first ViewPager found, or null if there
     * is none.
     */
    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, so the interruption is not lost to the caller.
            Thread.currentThread().interrupt();
        }
    }
}
