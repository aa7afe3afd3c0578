/*
 * Serializable record of one exam message for a user: subject, vehicle, start and end times, and
 * status. It has public fields with matching getters and setters, plus a toString for logging.
 */
package com.zalvino.student.init.entity;

import java.io.Serializable;

public class PrepareExamMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Long, so unlike the other numeric fields it can be null.
     */
    public Long _id;
    /**
     * A string id, separate from the numeric _id above.
     */
    public String id;
    public long user_id;
    public int exam_subject;
    public String exam_vehicle;
    public long start_time;
    public long end_time;
    public int exam_status;

    public PrepareExamMessage() {
    }

    /**
     * Sets every field straight from its argument, with no checks or defaults.
     */
    public PrepareExamMessage(Long _id, String id, long user_id, int exam_subject, String exam_vehicle, long start_time, long end_time, int exam_status) {
        this._id = _id;
        this.id = id;
        this.user_id = user_id;
        this.exam_subject = exam_subject;
        this.exam_vehicle = exam_vehicle;
        this.start_time = start_time;
        this.end_time = end_time;
        this.exam_status = exam_status;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getExam_subject() {
        return exam_subject;
    }

    public void setExam_subject(int exam_subject) {
        this.exam_subject = exam_subject;
    }

    public String getExam_vehicle() {
        return exam_vehicle;
    }

    public void setExam_vehicle(String exam_vehicle) {
        this.exam_vehicle = exam_vehicle;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getExam_status() {
        return exam_status;
    }

    public void setExam_status(int exam_status) {
        this.exam_status = exam_status;
    }

    @Override
    public String toString() {
        // Quotes only the two string fields; id "a1" prints as id='a1', and a null id prints as
        // id='null'.
        return "PrepareExamMessage{" +
                "_id=" + _id +
                ", id='" + id + '\'' +
                ", user_id=" + user_id +
                ", exam_subject=" + exam_subject +
                ", exam_vehicle='" + exam_vehicle + '\'' +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", exam_status=" + exam_status +
                '}';
    }
}
