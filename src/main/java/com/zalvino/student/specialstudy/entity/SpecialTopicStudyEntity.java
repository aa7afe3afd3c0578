/*
 * Holds one special-topic study record as public fields with matching getters and setters and no
 * other logic.
 */
package com.zalvino.student.specialstudy.entity;

public class SpecialTopicStudyEntity {
    /**
     * Boxed, so it can be null, unlike the primitive id.
     */
    public Long _id;
    public long id;
    public long knge;
    public long sub;

    public String name;
    public String velty;

    /**
     * Arguments take velty before name, which differs from the field order, so callers passing
     * values by position must follow this order.
     */
    public SpecialTopicStudyEntity(Long _id, long id, long knge, long sub, String velty, String name) {
        this._id = _id;
        this.id = id;
        this.knge = knge;
        this.sub = sub;
        this.velty = velty;
        this.name = name;
    }

    /**
     * Leaves _id null, every long at zero and both strings null.
     */
    public SpecialTopicStudyEntity() {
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

    public long getKnge() {
        return knge;
    }

    public void setKnge(long knge) {
        this.knge = knge;
    }

    public long getSub() {
        return sub;
    }

    public void setSub(long sub) {
        this.sub = sub;
    }

    public String getVelty() {
        return velty;
    }

    public void setVelty(String velty) {
        this.velty = velty;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
