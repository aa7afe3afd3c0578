/*
 * Request body that wraps a list of InsureTopicRecord under the field topics.
 */
package com.zalvino.student.insure.entity;

import java.util.List;

public class RequestInsureTopicRecord {
    private List<InsureTopicRecord> topics;

    public void setTopics(List<InsureTopicRecord> topics) {
        this.topics = topics;
    }
}
