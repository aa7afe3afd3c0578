/*
 * Serializable record that pairs a user id with a video id and a watched flag. It also has a boxed
 * _id that may be null, and plain getters and setters.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;

public class VideoResourceStat implements Serializable {
    private static final long serialVersionUID = 1L;
    public Long _id;
    public long userId;
    public long videoId;
    public boolean watched;

    public VideoResourceStat() {
    }

    /**
     * Fills all four fields; the no-argument constructor leaves watched false and both ids 0.
     */
    public VideoResourceStat(Long _id, long userId, long videoId, boolean watched) {
        this._id = _id;
        this.userId = userId;
        this.videoId = videoId;
        this.watched = watched;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public boolean getWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }
}
