/*
 * A plain serializable record of one study session: who studied which subject, when it began and
 * ended, the photo path, id and cached bytes taken at each end, the last heartbeat time, the
 * accumulated time, a time-limit flag and the last local change time. All state sits in public
 * mutable fields that callers may read and write directly or through the matching getters and
 * setters. A record is built either empty and filled field by field, or all at once through the
 * full constructor.
 */
package com.zalvino.student.timing.db;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 客户端学时表。记录一次完整学时的信息。
 */
public class ClassHour implements Serializable {

    /**
     * Fixed explicitly so already serialized records can still be read after compatible changes to
     * the class; changing it makes older serialized data unreadable.
     */
    private static final long serialVersionUID = 2185765874370517330L;

    /**
     * Boxed rather than primitive so it can be null, which is its value after the no-argument
     * constructor until an id is assigned.
     */
    public Long _id;

    /**
     * 科目
     */
    public int subject;

    /**
     * 课时号
     */
    public String classCode;

    /**
     * 学时开始时间
     */
    public long studyBeginTime;

    /**
     * 学时开始照片路径
     */
    public String studyBeginPhotoUrl;

    /**
     * 学时开始照片本地缓存
     */
    public byte[] studyBeginPhotoData;

    /**
     * 学时开始照片编号
     */
    public long studyBeginPhotoId;

    /**
     * 学时结束时间
     */
    public long studyEndTime;

    /**
     * 学时结束照片路径
     */
    public String studyEndPhotoUrl;

    /**
     * 学时结束照片本地缓存
     */
    public byte[] studyEndPhotoData;

    /**
     * 学时结束照片编号
     */
    public long studyEndPhotoId;

    /**
     * 心跳时间
     */
    public long heartBeatTime;

    /**
     * 用户编号
     */
    public long userId;

    /**
     * 累计时间
     */
    public long cumulativeTiming;

    /**
     * 是否为限制时间增加时长的学时
     */
    public boolean forTimeLimit;

    /**
     * 最后一次本地修改时间
     */
    public long lastModify;

    /**
     * Stores every argument as given; the two photo byte arrays are kept by reference, so later
     * changes to the caller's arrays show up in this record.
     */
    public ClassHour(Long _id, int subject, String classCode,
            long studyBeginTime, String studyBeginPhotoUrl,
            byte[] studyBeginPhotoData, long studyBeginPhotoId,
            long studyEndTime, String studyEndPhotoUrl,
            byte[] studyEndPhotoData, long studyEndPhotoId,
            long heartBeatTime, long userId, long cumulativeTiming,
            boolean forTimeLimit, long lastModify) {
        this._id = _id;
        this.subject = subject;
        this.classCode = classCode;
        this.studyBeginTime = studyBeginTime;
        this.studyBeginPhotoUrl = studyBeginPhotoUrl;
        this.studyBeginPhotoData = studyBeginPhotoData;
        this.studyBeginPhotoId = studyBeginPhotoId;
        this.studyEndTime = studyEndTime;
        this.studyEndPhotoUrl = studyEndPhotoUrl;
        this.studyEndPhotoData = studyEndPhotoData;
        this.studyEndPhotoId = studyEndPhotoId;
        this.heartBeatTime = heartBeatTime;
        this.userId = userId;
        this.cumulativeTiming = cumulativeTiming;
        this.forTimeLimit = forTimeLimit;
        this.lastModify = lastModify;
    }

    /**
     * Leaves every number at 0, forTimeLimit false and every reference, including _id and both
     * photo arrays, null, so each needed field must be set afterwards.
     */
    public ClassHour() {
    }

    @Override
    public String toString() {
        // Prints both photo arrays byte by byte through Arrays.toString, so the output grows with
        // the cached photo size, and prints "null" for an absent array; forTimeLimit and
        // lastModify are not included.
        return "ClassHour{" +
                "_id=" + _id +
                ", subject=" + subject +
                ", classCode='" + classCode + '\'' +
                ", studyBeginTime=" + studyBeginTime +
                ", studyBeginPhotoUrl='" + studyBeginPhotoUrl + '\'' +
                ", studyBeginPhotoData=" + Arrays.toString(studyBeginPhotoData) +
                ", studyBeginPhotoId=" + studyBeginPhotoId +
                ", studyEndTime=" + studyEndTime +
                ", studyEndPhotoUrl='" + studyEndPhotoUrl + '\'' +
                ", studyEndPhotoData=" + Arrays.toString(studyEndPhotoData) +
                ", studyEndPhotoId=" + studyEndPhotoId +
                ", heartBeatTime=" + heartBeatTime +
                ", userId=" + userId +
                ", cumulativeTiming=" + cumulativeTiming +
                '}';
    }

    /**
     * May return null, as explained at the field.
     */
    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public int getSubject() {
        return this.subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public String getClassCode() {
        return this.classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public long getStudyBeginTime() {
        return this.studyBeginTime;
    }

    public void setStudyBeginTime(long studyBeginTime) {
        this.studyBeginTime = studyBeginTime;
    }

    public String getStudyBeginPhotoUrl() {
        return this.studyBeginPhotoUrl;
    }

    public void setStudyBeginPhotoUrl(String studyBeginPhotoUrl) {
        this.studyBeginPhotoUrl = studyBeginPhotoUrl;
    }

    /**
     * Returns the stored array itself, so writing into it changes this record's cached begin
     * photo.
     */
    public byte[] getStudyBeginPhotoData() {
        return this.studyBeginPhotoData;
    }

    public void setStudyBeginPhotoData(byte[] studyBeginPhotoData) {
        this.studyBeginPhotoData = studyBeginPhotoData;
    }

    public long getStudyBeginPhotoId() {
        return this.studyBeginPhotoId;
    }

    public void setStudyBeginPhotoId(long studyBeginPhotoId) {
        this.studyBeginPhotoId = studyBeginPhotoId;
    }

    public long getStudyEndTime() {
        return this.studyEndTime;
    }

    public void setStudyEndTime(long studyEndTime) {
        this.studyEndTime = studyEndTime;
    }

    public String getStudyEndPhotoUrl() {
        return this.studyEndPhotoUrl;
    }

    public void setStudyEndPhotoUrl(String studyEndPhotoUrl) {
        this.studyEndPhotoUrl = studyEndPhotoUrl;
    }

    /**
     * Same sharing as the begin photo: the returned array is the one held by this record.
     */
    public byte[] getStudyEndPhotoData() {
        return this.studyEndPhotoData;
    }

    public void setStudyEndPhotoData(byte[] studyEndPhotoData) {
        this.studyEndPhotoData = studyEndPhotoData;
    }

    public long getStudyEndPhotoId() {
        return this.studyEndPhotoId;
    }

    public void setStudyEndPhotoId(long studyEndPhotoId) {
        this.studyEndPhotoId = studyEndPhotoId;
    }

    public long getHeartBeatTime() {
        return this.heartBeatTime;
    }

    public void setHeartBeatTime(long heartBeatTime) {
        this.heartBeatTime = heartBeatTime;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCumulativeTiming() {
        return this.cumulativeTiming;
    }

    public void setCumulativeTiming(long cumulativeTiming) {
        this.cumulativeTiming = cumulativeTiming;
    }

    /**
     * Returns the same field as getForTimeLimit below; both accessor styles exist and either may
     * be used.
     */
    public boolean isForTimeLimit() {
        return this.forTimeLimit;
    }

    public void setForTimeLimit(boolean forTimeLimit) {
        this.forTimeLimit = forTimeLimit;
    }

    /**
     * Duplicate accessor for forTimeLimit, returning exactly what isForTimeLimit returns.
     */
    public boolean getForTimeLimit() {
        return this.forTimeLimit;
    }

    public long getLastModify() {
        return this.lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }
}
