/*
 * Serializable data holder for one exam module. It has public fields for ids, name, code, lists of
 * topic and video ids, a skill id and a part number, each with a plain getter and setter. Unlike
 * ExamLesson it has no info text or progress, and it points to a skill rather than a course.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamModule implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed, so it may be null; the primitive id reads 0 when unset.
     */
    public Long _id;
    public long id;
    public String name;
    public String code;
    public ArrayList<Long> topic_ids;
    public ArrayList<Long> video_ids;
    public long skill_id;
    public int part;

    public ExamModule() {
    }

    /**
     * Both lists are kept by reference, and passing null leaves the matching getter returning
     * null.
     */
    public ExamModule(Long _id, long id, String name, String code, ArrayList<Long> topic_ids, ArrayList<Long> video_ids, long skill_id, int part) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.code = code;
        this.topic_ids = topic_ids;
        this.video_ids = video_ids;
        this.skill_id = skill_id;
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

    public ArrayList<Long> getTopic_ids() {
        return topic_ids;
    }

    public void setTopic_ids(ArrayList<Long> topic_ids) {
        this.topic_ids = topic_ids;
    }

    public ArrayList<Long> getVideo_ids() {
        return video_ids;
    }

    public void setVideo_ids(ArrayList<Long> video_ids) {
        this.video_ids = video_ids;
    }

    public long getSkill_id() {
        return skill_id;
    }

    public void setSkill_id(long skill_id) {
        this.skill_id = skill_id;
    }

    public int getPart() {
        return part;
    }

    public void setPart(int part) {
        this.part = part;
    }
}
