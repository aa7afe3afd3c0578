/*
 * Serializable holder for one exam module, with public fields plus matching getters and setters.
 * It has a no-arg constructor and one that sets every field. _id is a boxed Long and can be null,
 * apart from the primitive id, which defaults to 0. topic_ids holds Long ids and is stored and
 * returned as the same list object, not a copy.
 */
package com.zalvino.student.carfeel.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CarfeelExamModule implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across compatible field
     * changes. Without it, Java would compute the value from the class shape.
     */
    private static final long serialVersionUID = 1L;
    public Long _id;
    public long id;
    public String name;
    public String code;
    public String logo;
    public String video_url;
    public ArrayList<Long> topic_ids;
    public long skill_id;
    public int part;

    public CarfeelExamModule() {
    }

    /**
     * The arguments are assigned in the order of the fields. topic_ids is stored by reference, so
     * later changes to the caller's list show up here.
     */
    public CarfeelExamModule(Long _id, long id, String name, String code, String logo, String video_url, ArrayList<Long> topic_ids, long skill_id, int part) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.code = code;
        this.logo = logo;
        this.video_url = video_url;
        this.topic_ids = topic_ids;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    /**
     * Returns the held list itself; changes made through it change this module.
     */
    public ArrayList<Long> getTopic_ids() {
        return topic_ids;
    }

    public void setTopic_ids(ArrayList<Long> topic_ids) {
        this.topic_ids = topic_ids;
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
