/*
 * Serializable exam course with public fields and getters and setters. Compared with BaseCourse it
 * has an info text instead of image, type and difficulty, and its lessons are ExamLesson. _id is a
 * nullable Long kept apart from the primitive id.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;
import java.util.List;

public class ExamCourse implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable for as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    public Long _id;
    public long id;
    public String name;
    public String code;
    public String info;
    public String train_type;
    public int part;
    /**
     * Neither constructor sets it and it has no accessor; it stays null until it is assigned
     * directly.
     */
    public List<ExamLesson> lessons;

    public ExamCourse() {
    }

    /**
     * Copies every argument into its field; lessons is not among them.
     */
    public ExamCourse(Long _id, long id, String name, String code, String info, String train_type, int part) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.code = code;
        this.info = info;
        this.train_type = train_type;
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

    public String getTrain_type() {
        return train_type;
    }

    public void setTrain_type(String train_type) {
        this.train_type = train_type;
    }

    public int getPart() {
        return part;
    }

    public void setPart(int part) {
        this.part = part;
    }
}
