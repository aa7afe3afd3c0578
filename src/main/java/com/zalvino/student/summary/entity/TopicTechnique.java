/*
 * Read-only holder of title, content and summary strings; no constructor or setter here assigns
 * them.
 */
package com.zalvino.student.summary.entity;

public class TopicTechnique {
    private String title;
    private String content;
    private String summary;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }
}
