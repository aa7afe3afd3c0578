/*
 * Holds one record's native_elephant_money amount under a nullable Long _id, with public fields
 * mirrored by getters and setters.
 */
package com.zalvino.student.api.data.skill;

/**
 * 本地大象币实体
 *
 */
public class SkillNativeEntity {

    public Long _id;
    public long native_elephant_money;

    /**
     * Leaves _id null and the amount at 0.
     */
    public SkillNativeEntity(){}

    public SkillNativeEntity(Long _id, long native_elephant_money) {
        this._id = _id;
        this.native_elephant_money = native_elephant_money;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getNative_elephant_money() {
        return native_elephant_money;
    }

    public void setNative_elephant_money(long native_elephant_money) {
        this.native_elephant_money = native_elephant_money;
    }
}
