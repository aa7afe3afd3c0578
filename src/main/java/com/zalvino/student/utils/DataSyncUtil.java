package com.zalvino.student.utils;

import android.content.Context;
import android.util.Log;

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.prefs.UserInfoPrefs;

import rx.Subscriber;

/**
 * Local tallies of study data (experience, skip-answer cards, browsed topics, interaction) and
 * their upload. Interaction is the only tally submitted from here; experience and cards travel
 * with the training/match results.
 */
public class DataSyncUtil {

    private static final String TAG = "DataSyncUtil";

    /**
     * False until syncAllData has submitted everything that was pending; MainActivity retries on
     * every resume while it is false.
     */
    public static volatile boolean sIsSyncAllDataOK = false;

    public static void increaseExp(Context context, int subject, int incValue) {
        UserInfoPrefs.getInstance().increaseUnsubmittedExp(subject, incValue);
    }

    public static void increaseSkipAnswerCardCount(Context context) {
        UserInfoPrefs.getInstance().increaseUnsubmittedSkipAnswerCardCount(1);
    }

    public static void increaseBrowsedTopicCount(int subject, int incValue) {
        UserInfoPrefs.getInstance().increaseBrowsedTopicCount(subject, incValue);
    }

    public static void syncAllData() {
        syncInteraction(true);
    }

    /**
     * Submits the unsubmitted interaction of each subject; the submitted amount is taken off a
     * subject's tally once the server took it.
     */
    public static void syncInteraction() {
        syncInteraction(false);
    }

    private static void syncInteraction(boolean markAllSynced) {
        final int[] pending = {0};
        final boolean[] failed = {false};
        for (Subject subject : Subject.values()) {
            if (UserInfoPrefs.getInstance().getUnsubmittedInteraction(subject.value()) > 0) {
                pending[0]++;
            }
        }
        if (pending[0] == 0) {
            if (markAllSynced) {
                sIsSyncAllDataOK = true;
            }
            return;
        }
        for (Subject subject : Subject.values()) {
            final int subjectValue = subject.value();
            final int interaction = UserInfoPrefs.getInstance().getUnsubmittedInteraction(subjectValue);
            if (interaction <= 0) {
                continue;
            }
            ServerApi.updateInteraction(subjectValue, interaction, new Subscriber<ResponseEmptyValue>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "syncInteraction subject " + subjectValue + ": " + e.getMessage());
                    failed[0] = true;
                    onOneDone();
                }

                @Override
                public void onNext(ResponseEmptyValue responseEmptyValue) {
                    // What was added while the request ran stays for the next sync.
                    UserInfoPrefs.getInstance().increaseUnsubmittedInteraction(subjectValue, -interaction);
                    onOneDone();
                }

                private void onOneDone() {
                    pending[0]--;
                    if (pending[0] == 0 && markAllSynced && !failed[0]) {
                        sIsSyncAllDataOK = true;
                    }
                }
            });
        }
    }
}
