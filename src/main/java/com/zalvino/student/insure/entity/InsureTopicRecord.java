/*
 * Serializable record of one insurance-practice answer. It holds the user, topic id, right flag,
 * chosen answer and index, and exposes them through public fields and matching accessors.
 */
package com.zalvino.student.insure.entity;

import java.io.Serializable;

public class InsureTopicRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Long that can be null, unlike the primitive ids below.
     */
    public Long _id;
    public long userId;
    public long id;
    /**
     * Stored as an int, not a boolean.
     */
    public int right;
    public String choose;
    public int index;

    public InsureTopicRecord() {
    }

    public InsureTopicRecord(Long _id, long userId, long id, int right, String choose, int index) {
        this._id = _id;
        this.userId = userId;
        this.id = id;
        this.right = right;
        this.choose = choose;
        this.index = index;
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public String getChoose() {
        return choose;
    }

    public void setChoose(String choose) {
        this.choose = choose;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
