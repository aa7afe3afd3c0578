/*
 * Serializable course record with public fields and matching getters and setters; the type
 * parameter only sets the element type of lessons. _id is a nullable Long kept apart from the
 * primitive id, and the no-argument constructor leaves it null. Course fills in Lesson as the
 * lesson type.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;
import java.util.List;

/** A course and its lessons (L): the fields Course and JobTrainCourse share. */
public class BaseCourse<L> implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable for as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    public Long _id;
    public long id;
    public String name;
    public String code;
    public String image;
    public int type;
    public String train_type;
    public int difficulty_index;
    public int part;
    /**
     * Neither constructor sets it and it has no accessor; it stays null until it is assigned
     * directly.
     */
    public List<L> lessons;

    public BaseCourse() {
    }

    /**
     * Copies every argument into its field; lessons is not among them.
     */
    public BaseCourse(Long _id, long id, String name, String code, String image, int type, String train_type, int difficulty_index, int part) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.code = code;
        this.image = image;
        this.type = type;
        this.train_type = train_type;
        this.difficulty_index = difficulty_index;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTrain_type() {
        return train_type;
    }

    public void setTrain_type(String train_type) {
        this.train_type = train_type;
    }

    public int getDifficulty_index() {
        return difficulty_index;
    }

    public void setDifficulty_index(int difficulty_index) {
        this.difficulty_index = difficulty_index;
    }

    public int getPart() {
        return part;
    }

    public void setPart(int part) {
        this.part = part;
    }
}
