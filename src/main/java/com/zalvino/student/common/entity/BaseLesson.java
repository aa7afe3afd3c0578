/*
 * Serializable lesson record with public fields and matching getters and setters; the type
 * parameter only sets the element type of sections. _id is a nullable Long kept apart from the
 * primitive id, and the no-argument constructor leaves every field at its default.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A lesson and its sections (S): the fields Lesson and JobTrainLesson share. */
public class BaseLesson<S> implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable for as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    public Long _id;
    public long id;
    public String name;
    public String code;
    public int difficulty_index;
    /**
     * Stored exactly as passed to the constructor or setter, so a caller that changes its list
     * changes this lesson's list as well; it may be null.
     */
    public ArrayList<Long> video_ids;
    public long courseId;
    public int part;
    /**
     * Neither constructor sets it and it has no accessor; it stays null until it is assigned
     * directly.
     */
    public List<S> sections;

    public BaseLesson() {
    }

    /**
     * Copies every argument into its field; sections is not among them.
     */
    public BaseLesson(Long _id, long id, String name, String code, int difficulty_index, ArrayList<Long> video_ids, long courseId, int part) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.code = code;
        this.difficulty_index = difficulty_index;
        this.video_ids = video_ids;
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

    public int getDifficulty_index() {
        return difficulty_index;
    }

    public void setDifficulty_index(int difficulty_index) {
        this.difficulty_index = difficulty_index;
    }

    public ArrayList<Long> getVideo_ids() {
        return video_ids;
    }

    public void setVideo_ids(ArrayList<Long> video_ids) {
        this.video_ids = video_ids;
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
}
