/*
 * A serializable per-user, per-topic record: the user and topic ids plus two flags, browsed and
 * collected. It is a plain bean. The public fields and the getter and setter pairs read and write
 * the same values, with no checks. The boolean getters use a get prefix rather than is.
 */
package com.zalvino.student.topic.entity;

import java.io.Serializable;

public class TopicExtra implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A boxed Long, so it can stay null while the record has no row id, separate from the two
     * primitive ids.
     */
    public Long _id;
    public long userId;
    public long topicId;
    public boolean browsed;
    public boolean collected;

    public TopicExtra() {
    }

    /**
     * Sets all five fields in one step. The no-arg constructor instead leaves both flags false and
     * both ids zero.
     */
    public TopicExtra(Long _id, long userId, long topicId, boolean browsed, boolean collected) {
        this._id = _id;
        this.userId = userId;
        this.topicId = topicId;
        this.browsed = browsed;
        this.collected = collected;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public boolean getBrowsed() {
        return browsed;
    }

    public void setBrowsed(boolean browsed) {
        this.browsed = browsed;
    }

    public boolean getCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
