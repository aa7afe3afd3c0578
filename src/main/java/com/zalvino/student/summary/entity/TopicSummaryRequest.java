/*
 * Carries one learn-data upload: the subject, the train type text and the per-topic summary list,
 * filled by setters before DoTopicsTimeUtils passes it to ServerApi.uploadLearnData.
 */
package com.zalvino.student.summary.entity;

import java.util.List;

public class TopicSummaryRequest {

    private int subject;
    /**
     * Its accessors are named getTopicSummaryList and setTopicSummaryList, although the field
     * itself is topics.
     */
    private List<TopicSummary> topics;
    private String train_type;

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public String getTrain_type() {
        return train_type;
    }

    public void setTrain_type(String train_type) {
        this.train_type = train_type;
    }

    public List<TopicSummary> getTopicSummaryList() {
        return topics;
    }

    public void setTopicSummaryList(List<TopicSummary> topicSummaryList) {
        this.topics = topicSummaryList;
    }
}
