/*
 * Checks what the app stores locally from the stub server's sync routes: the topic bank and its
 * version in AppPrefs, the training and car-feel tables, and DaoManager's lookups by id and by
 * level. The diff test launches, then changes the server bank by adding one topic and removing
 * another. It then relaunches from the splash screen and waits until the local version matches the
 * new one. The other tests call ServerApi.updateTopicLib directly with an RxJava Subscriber, wait
 * for the background syncs to fill every table, or query the stored bank through DaoManager.
 */
package com.zalvino.student.db;

import android.content.Intent;

import com.zalvino.stub.host.HostRunner;
import com.zalvino.stub.host.Screens;
import com.zalvino.stub.server.SyncRoutes;
import com.zalvino.student.TestApp;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.topic.TopicUpdateResult;
import com.zalvino.student.app.App;
import com.zalvino.student.misc.view.SplashActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.xsj.greendao.DaoSession;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.google.gson.JsonObject;
import com.zalvino.student.topic.entity.Topic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the launch stores from the server, and later launches applying only the changes. */
@RunWith(HostRunner.class)
public class SyncTest {

    @Test
    public void launchStoresTheBankAndASecondLaunchAppliesOnlyTheDiff() {
        // Resets the server bank so that topics() and topicVersion() start from the default set
        // for this test.
        SyncRoutes.resetBank();
        Screens screens = TestApp.launch();
        DaoSession db = App.getDaoSession();
        assertEquals(SyncRoutes.topics().size(), db.getTopicDao().count());
        assertEquals(SyncRoutes.topicVersion(), AppPrefs.getInstance().getLocalTopicLibVersion());

        long removed = SyncRoutes.topics().get(0).get("id").getAsLong();
        // One topic is added and the first is removed, so the local count must end where it
        // started while the stored ids differ.
        SyncRoutes.addTopic(SyncRoutes.newTopic(990001, 1, "SINGLE", "新增的单选题内容", new String[]{"甲", "乙", "丙", "丁"}, "B"));
        SyncRoutes.removeTopics(removed);
        long countBefore = db.getTopicDao().count();
        // Reset as it would be in a new process, before the splash activity is started again.
        SplashActivity.sFirstShow = true; // the next launch, in a new process
        screens.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        long version = SyncRoutes.topicVersion();
        // Read after the bank changed; the wait ends when the launch has stored that version
        // locally.
        screens.settle(600, 600, a -> AppPrefs.getInstance().getLocalTopicLibVersion() == version);

        assertNotNull(DaoManager.getInstance().getTopicById(990001));
        assertNull(DaoManager.getInstance().getTopicById(removed));
        assertEquals(countBefore, db.getTopicDao().count());
        assertEquals(version, AppPrefs.getInstance().getLocalTopicLibVersion());
    }

    @Test
    public void upToDateBankChangesNothing() {
        TestApp.launch();
        long count = App.getDaoSession().getTopicDao().count();
        List<TopicUpdateResult> results = new ArrayList<>();
        // Subscribes directly: onError throws so that a failed request fails the test, and onNext
        // collects the results for the count check.
        ServerApi.updateTopicLib(new Subscriber<TopicUpdateResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onNext(TopicUpdateResult r) {
                results.add(r);
            }
        });
        // A Screens created only to run settle until the subscriber has a result.
        new Screens(false).settle(10, 100, a -> !results.isEmpty());
        assertEquals(1, results.size());
        // The launch already stored the latest bank, so the single result says no update is needed
        // and the topic count is unchanged.
        assertFalse(results.get(0).isNeedUpdate);
        assertEquals(count, App.getDaoSession().getTopicDao().count());
    }

    @Test
    public void launchStoresTrainingAndCarFeelData() {
        Screens screens = TestApp.launch();
        DaoSession db = App.getDaoSession();
        // the syncs run in the background: wait until the last tables asked for are stored
        screens.settle(600, 600, a -> db.getExamLessonDao().count() > 0 && db.getCarfeelSkillDao().count() > 0
                && AppPrefs.getInstance().getTrainingSetting() != null);
        assertTrue(db.getSkillDao().count() > 0);
        assertTrue(db.getExamModuleDao().count() > 0);
        assertTrue(db.getClueDao().count() > 0);
        assertTrue(db.getCourseDao().count() > 0);
        assertTrue(db.getLessonDao().count() > 0);
        assertTrue(db.getSectionDao().count() > 0);
        assertTrue(db.getExamLessonDao().count() > 0);
        assertTrue(db.getCarfeelTopicDao().count() > 0);
        assertTrue(db.getCarfeelMaterialDao().count() > 0);
        assertTrue(db.getCarfeelSkillDao().count() > 0);
        assertNotNull(AppPrefs.getInstance().getTrainingSetting());
    }

    /** The bank by ids (asked in chunks of 100), and its key and insurance topics picked by their stored level. */
    @Test
    public void topicsByIdsAndByLevel() {
        TestApp.launch();
        List<Long> ids = new ArrayList<>();
        Set<Long> key = new HashSet<>();
        Set<Long> insurance = new HashSet<>();
        for (JsonObject t : SyncRoutes.topics()) {
            long id = t.get("id").getAsLong();
            ids.add(id);
            String level = t.get("level").getAsString();
            (level.equals("LEVEL_1") ? key : level.equals("LEVEL_2") ? insurance : new HashSet<Long>()).add(id);
        }
        for (long i = 0; i < 60; i++) {
            ids.add(880000 + i); // not in the bank: skipped
        }
        DaoManager db = DaoManager.getInstance();
        List<Topic> all = db.getTopicByIds(ids);
        assertEquals(SyncRoutes.topics().size(), all.size());
        // The bank's ids were added first, so the first all.size() ids are exactly the ones found,
        // and the 60 unknown ids contribute nothing.
        assertEquals(new HashSet<>(ids.subList(0, all.size())), idsOf(all));
        assertEquals(key, idsOf(db.getTopicByIdsWithKeyTopics(ids)));
        assertEquals(insurance, idsOf(db.getTopicByIdsWithInsuranceTopics(ids)));
        // Guards against the level checks passing only because both sets are empty.
        assertFalse(key.isEmpty() || insurance.isEmpty());
    }

    private static Set<Long> idsOf(List<Topic> topics) {
        Set<Long> out = new HashSet<>();
        for (Topic t : topics) {
            out.add(t.id);
        }
        return out;
    }
}
