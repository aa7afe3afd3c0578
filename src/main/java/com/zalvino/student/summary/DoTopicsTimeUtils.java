/*
 * Times each answered topic and collects the per-topic results, then uploads them as one batch
 * when the session ends. Call startTimer before each stopTimer. stopTimer stores the elapsed whole
 * seconds, at least 1, and resets startTime to 0. destroy either uploads the collected list with
 * the subject and train type, or discards it.
 */
package com.zalvino.student.summary;

import com.zalvino.student.api.ServerApi;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.summary.entity.TopicSummary;
import com.zalvino.student.summary.entity.TopicSummaryRequest;

import java.util.ArrayList;
import java.util.List;

public class DoTopicsTimeUtils {

    private long startTime;
    /**
     * Results gather here across all stopTimer calls, in answer order, until destroy uploads or
     * clears them.
     */
    private List<TopicSummary> topicSummaryList = new ArrayList<>();

    public void startTimer() {
        startTime = System.currentTimeMillis();
    }

    public void stopTimer(long topicId, String answerOption, boolean isRight) {
        // Integer division truncates, so 2900 ms gives 2 seconds.
        long doTopicSecond = (System.currentTimeMillis() - startTime) / 1000;
        TopicSummary topicSummary = new TopicSummary();
        topicSummary.setId(topicId);
        topicSummary.setAnswer(answerOption);
        topicSummary.setRight(isRight);
        // Anything under one second, such as 400 ms giving 0, is stored as 1.
        topicSummary.setTime(doTopicSecond >= 1 ? doTopicSecond : 1);
        topicSummaryList.add(topicSummary);
        startTime = 0;
    }

    public void destroy(boolean isNormalEnd, int subject) {
        if (isNormalEnd) {
            TopicSummaryRequest topicSummaryRequest = new TopicSummaryRequest();
            topicSummaryRequest.setSubject(subject);
            String trainType = UserInfoPrefs.getInstance().getCurrUserTrainTypeText();
            topicSummaryRequest.setTrain_type(trainType);
            // The live list is handed over by reference; the upload branch does not clear it.
            topicSummaryRequest.setTopicSummaryList(topicSummaryList);
            ServerApi.uploadLearnData(topicSummaryRequest);
        } else {
            topicSummaryList.clear();
        }
    }
}
