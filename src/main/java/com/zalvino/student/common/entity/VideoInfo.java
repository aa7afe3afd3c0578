/*
 * Describes one video as a serializable record: its ids, address, format code, summary, order
 * index, status, owning topic, logo and creation time, plus a flag for whether it is the video now
 * playing. The fields are public and also have getter and setter pairs, so direct field access and
 * the accessors read and write the same state. skillName, clueName and remark have no accessors
 * and are not set by either constructor, so callers reach them only as fields.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    /**
     * Changing this value makes previously serialized VideoInfo instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -943209799256374382L;
    /**
     * A boxed Long, so the id may be null, unlike the primitive numeric id below, which defaults
     * to 0.
     */
    public Long _id;
    public long id;// 视频id
    public String video_id;//视频唯一标识
    public String video_url;//视频地址
    public int video_mode;//视频格式
    public String video_summary;//简介
    public int video_index;//视频序号
    public int status;//状态
    public long topic_id;//所属题目
    public String video_logo;//视频logo
    public long create_time;//创建时间
    /**
     * The constructor does not set this flag, so a new instance starts as not playing until
     * setIsClick is called or the field is assigned.
     */
    public boolean isClick;//是否为当前正在播放视频
    /**
     * These three strings default to null and can be set only by assigning the public fields
     * directly.
     */
    public String skillName;
    public String clueName;
    public String remark;

    /**
     * Sets the eleven main fields in order, with no checks; isClick stays false and skillName,
     * clueName and remark stay null.
     */
    public VideoInfo(Long _id, long id, String video_id, String video_url,
                     int video_mode, String video_summary, int video_index, int status,
                     long topic_id, String video_logo, long create_time) {
        this._id = _id;
        this.id = id;
        this.video_id = video_id;
        this.video_url = video_url;
        this.video_mode = video_mode;
        this.video_summary = video_summary;
        this.video_index = video_index;
        this.status = status;
        this.topic_id = topic_id;
        this.video_logo = video_logo;
        this.create_time = create_time;
    }

    public VideoInfo() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVideo_id() {
        return this.video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_url() {
        return this.video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getVideo_mode() {
        return this.video_mode;
    }

    public void setVideo_mode(int video_mode) {
        this.video_mode = video_mode;
    }

    public String getVideo_summary() {
        return this.video_summary;
    }

    public void setVideo_summary(String video_summary) {
        this.video_summary = video_summary;
    }

    public int getVideo_index() {
        return this.video_index;
    }

    public void setVideo_index(int video_index) {
        this.video_index = video_index;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTopic_id() {
        return this.topic_id;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public String getVideo_logo() {
        return this.video_logo;
    }

    public void setVideo_logo(String video_logo) {
        this.video_logo = video_logo;
    }

    public long getCreate_time() {
        return this.create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /**
     * Returns the same public field that callers may also read directly, so either route sees a
     * change made through the other.
     */
    public boolean getIsClick() {
        return this.isClick;
    }

    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }

}
