/*
 * Serializable data holder for one skill, with plain getters and setters. It holds ids, name,
 * code, logo and info strings, a difficulty index, a train type string, a part number and a
 * remark. Two private flags, select and clickable, are not constructor arguments, so every new
 * Skill starts with both false until their setters are called.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;

public class Skill implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed, so it may be null; the primitive id reads 0 when unset.
     */
    public Long _id;
    public long id;
    public String name;
    public String code;
    public String logo;
    public String info;
    public int difficulty_index;
    /**
     * Held as a String, unlike the int fields part and difficulty_index.
     */
    public String train_type;
    public int part;
    public String remark;
    /**
     * Read through isSelect and isClickable, and changed only by setSelect and setClickable.
     */
    private boolean select;
    private boolean clickable;

    public Skill() {
    }

    /**
     * Sets the ten data fields in declaration order; select and clickable keep their false
     * defaults.
     */
    public Skill(Long _id, long id, String name, String code, String logo, String info, int difficulty_index, String train_type, int part, String remark) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.code = code;
        this.logo = logo;
        this.info = info;
        this.difficulty_index = difficulty_index;
        this.train_type = train_type;
        this.part = part;
        this.remark = remark;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getDifficulty_index() {
        return difficulty_index;
    }

    public void setDifficulty_index(int difficulty_index) {
        this.difficulty_index = difficulty_index;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
