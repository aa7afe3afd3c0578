/*
 * Serializable record holding a nullable boxed _id, a topic id and a click flag, with a full
 * constructor, an empty constructor and getter and setter pairs.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;

public class ClueTopic implements  Serializable{

    private static final long serialVersionUID = -6231508686380394963L;

    public Long _id;

    public long topicId;

    /**
     * False unless it is set through the constructor or setIsClick.
     */
    public boolean isClick;

    public ClueTopic(Long _id, long topicId, boolean isClick) {
        this._id = _id;
        this.topicId = topicId;
        this.isClick = isClick;
    }

    public ClueTopic() {

    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public boolean getIsClick() {
        return isClick;
    }

    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }
}
