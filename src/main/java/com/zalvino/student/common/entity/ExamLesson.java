/*
 * Serializable data holder for one exam lesson. It has public fields for an id, name, code, info
 * text, a list of topic ids, a course id and a part number, and each field has a plain getter and
 * setter.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamLesson implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed, so unlike the primitive id it may be null; the no-argument constructor leaves it
     * null.
     */
    public Long _id;
    public long id;
    public String name;
    public String code;
    public String info;
    /**
     * The constructor and setter keep the caller's list itself, so later changes to that list show
     * through here.
     */
    public ArrayList<Long> topic_ids;
    public long courseId;
    public int part;
    /**
     * Private and not a constructor argument, so it reads 0 until setProgress is called.
     */
    private int progress;

    public ExamLesson() {
    }

    public ExamLesson(Long _id, long id, String name, String code, String info, ArrayList<Long> topic_ids, long courseId, int part) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.code = code;
        this.info = info;
        this.topic_ids = topic_ids;
        this.courseId = courseId;
        this.part = part;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public ArrayList<Long> getTopic_ids() {
        return topic_ids;
    }

    public void setTopic_ids(ArrayList<Long> topic_ids) {
        this.topic_ids = topic_ids;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public int getPart() {
        return part;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
