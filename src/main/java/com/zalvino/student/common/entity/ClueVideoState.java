/*
 * Serializable record pairing a nullable boxed _id with a video id. The empty constructor leaves
 * _id null and videoId zero, and the accessors read and write the public fields directly.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;

public class ClueVideoState implements  Serializable{

    private static final long serialVersionUID = -742845872907914138L;

    public Long _id;

    public long videoId;


    public ClueVideoState(Long _id, long videoId) {
        this._id = _id;
        this.videoId = videoId;
    }

    public ClueVideoState() {

    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
