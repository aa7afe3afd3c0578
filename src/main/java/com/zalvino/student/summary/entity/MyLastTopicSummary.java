/*
 * Read-only holder of an id, a date string and two TopicSummary lists. Nothing here sets them, so
 * any of them may be null.
 */
package com.zalvino.student.summary.entity;

import java.util.List;

public class MyLastTopicSummary {
    private String id;
    private String date;
    private List<TopicSummary> noduss;
    private List<TopicSummary> errors;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public List<TopicSummary> getNoduss() {
        return noduss;
    }

    public List<TopicSummary> getErrors() {
        return errors;
    }
}
