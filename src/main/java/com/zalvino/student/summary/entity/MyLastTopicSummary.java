package com.zalvino.student.summary.entity;

import java.util.List;

public class MyLastTopicSummary {
    private long id;
    private String date;
    private List<TopicSummary> noduss;
    private List<TopicSummary> errors;

    public long getId() {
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
