/*
 * Holds one serializable topic-review record: the user, lesson, subject, a type code, a creation
 * time, the answered and full topic-id lists, an answer-record map and the last review position.
 * The two lists and the map are plain strings, and this class neither parses nor checks them.
 * Every field is reached only through its getter and setter, and no accessor validates or converts
 * its value.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;

public class TopicsReviewMsg implements Serializable {
    /**
     * A fixed serialVersionUID keeps the stream identity stable across compatible class edits;
     * changing it makes instances serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8142837284224002786L;
    /**
     * The boxed Long allows a null id, while the other numeric fields default to 0.
     */
    private Long _id;
    private long userId;
    private int type;
    private long createTime;
    private String answeredTopicListStr;
    private String allTopicIdListStr;
    private String answerRecordMapStr;
    private long lessonId;
    //上次复习题目位置
    private int lastPosition;
    //学科
    private int subject;

    /**
     * The arguments are assigned straight to the same-named fields in the order given, with no
     * checks, so null strings and zero ids are kept as passed.
     */
    public TopicsReviewMsg(Long _id, long userId, int type, long createTime,
                           String answeredTopicListStr, String allTopicIdListStr,
                           String answerRecordMapStr, long lessonId, int lastPosition,
                           int subject) {
        this._id = _id;
        this.userId = userId;
        this.type = type;
        this.createTime = createTime;
        this.answeredTopicListStr = answeredTopicListStr;
        this.allTopicIdListStr = allTopicIdListStr;
        this.answerRecordMapStr = answerRecordMapStr;
        this.lessonId = lessonId;
        this.lastPosition = lastPosition;
        this.subject = subject;
    }

    /**
     * With the no-arg constructor, _id and the three string fields start as null and every numeric
     * field starts at 0 until a setter is called.
     */
    public TopicsReviewMsg() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAnsweredTopicListStr() {
        return this.answeredTopicListStr;
    }

    public void setAnsweredTopicListStr(String answeredTopicListStr) {
        this.answeredTopicListStr = answeredTopicListStr;
    }

    public String getAnswerRecordMapStr() {
        return this.answerRecordMapStr;
    }

    public void setAnswerRecordMapStr(String answerRecordMapStr) {
        this.answerRecordMapStr = answerRecordMapStr;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAllTopicIdListStr() {
        return this.allTopicIdListStr;
    }

    public void setAllTopicIdListStr(String allTopicIdListStr) {
        this.allTopicIdListStr = allTopicIdListStr;
    }

    public long getLessonId() {
        return this.lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public int getLastPosition() {
        return this.lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getSubject() {
        return this.subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

}
