/*
 * Pairs an id with a long time value, both set by the constructor.
 */
package com.zalvino.student.api.data.jobtrain;

/**
 * 保存视频多段的类
 */
public class VideoRecord {
    public long vidio_id;
    public long time;

    public VideoRecord(long id,long time){
        vidio_id =id;
        this.time =time;
    }
}
