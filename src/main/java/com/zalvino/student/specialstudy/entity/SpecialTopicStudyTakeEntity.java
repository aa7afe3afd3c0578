/*
 * Serializable record with a nullable boxed _id beside a primitive id, user, special and subject
 * numbers, two strings, a correct flag and an update time. It has a no-argument constructor, a
 * full positional constructor, and a getter and setter for each field. SpecialStudyStartAdapter
 * uses only the size of lists of these records.
 */
package com.zalvino.student.specialstudy.entity;

import java.io.Serializable;

public class SpecialTopicStudyTakeEntity implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Boxed so it can be null, unlike id.
     */
    public Long _id;
    public long id;
    public long userid;
    public long specialid;
    public int subject;
    public String velty;
    public String result;
    public boolean correct;
    public long update_time;

    /**
     * Leaves _id and both strings null, numbers 0 and correct false.
     */
    public SpecialTopicStudyTakeEntity() {
    }

    /**
     * Each argument is copied to the field of the same name, in declaration order.
     */
    public SpecialTopicStudyTakeEntity(Long _id, long id, long userid, long specialid, int subject, String velty, String result, boolean correct, long update_time) {
        this._id = _id;
        this.id = id;
        this.userid = userid;
        this.specialid = specialid;
        this.subject = subject;
        this.velty = velty;
        this.result = result;
        this.correct = correct;
        this.update_time = update_time;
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

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getSpecialid() {
        return specialid;
    }

    public void setSpecialid(long specialid) {
        this.specialid = specialid;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public String getVelty() {
        return velty;
    }

    public void setVelty(String velty) {
        this.velty = velty;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * The boolean getter uses the get-prefix, not is-.
     */
    public boolean getCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
