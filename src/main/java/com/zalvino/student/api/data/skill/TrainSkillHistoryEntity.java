/*
 * Serializable record pairing a nullable Long _id with an id_tag string and a long time value,
 * exposed through public fields plus getters and setters.
 */
package com.zalvino.student.api.data.skill;

import java.io.Serializable;

public class TrainSkillHistoryEntity implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 3470874474470479806L;

    public Long _id;
    public String id_tag;
    public long time;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId_tag() {
        return id_tag;
    }

    public void setId_tag(String id_tag) {
        this.id_tag = id_tag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
