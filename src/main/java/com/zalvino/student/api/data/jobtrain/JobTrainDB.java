/*
 * Holds one job-training record as public fields: ids, start and end times, local paths and upload
 * addresses for a start part and an end part, an upload flag and event ids, plus two lists for
 * multiple training segments. Each scalar field has both direct public access and a getter/setter
 * pair that read and write the same field. No method here computes or checks one field from
 * another; for example, duration is kept as given, not derived from start_time and end_time.
 */
package com.zalvino.student.api.data.jobtrain;

import java.util.ArrayList;
import java.util.List;

public class JobTrainDB {
    //ID
    public long _id;
    //user_id
    public long user_id;
    public long v_id;
    //本条记录计时
    public long duration;
    //本条记录计算时长
    public long record_duration;
    //当前记录类型
    public long record_type;
    //记录数据本地上传路径
    public String start_localPath;
    //记录数据上传的地址
    public String start_url;
    //结束 记录数据本地上传路径
    public String end_localPath;
    //结束 记录数据上传的地址
    public String end_url;
    //当前记录科目
    public long subject;
    //开始时间
    public long start_time;
    //结束时间
    public long end_time;
    //是否上传计时 为0 为未上传
    public long is_upload_duration;
    public long start_eventid;
    public long end_eventid;
    //练车的多段视频
    public List<String> training_url = new ArrayList<>();
    /**
     * Like training_url, this starts as an empty list for every instance, so add needs no null
     * check. Neither the full constructor nor any accessor here assigns either list.
     */
    public List<Long> training_eventid = new ArrayList<>();

    /**
     * Leaves every number at 0 and every string null, which for is_upload_duration is the
     * not-uploaded state.
     */
    public JobTrainDB(){}
    //构造
    public JobTrainDB(long _id, long user_id, long v_id, long duration, long record_duration ,
                      long record_type, String start_localPath, String start_url,String end_localPath, String end_url,
                      long subject, long start_time, long end_time, long is_upload_duration,
                      long start_eventid, long end_eventid) {
        // Parameters follow the field declaration order exactly. Most of them are adjacent longs
        // or Strings, so swapping two arguments still compiles and silently stores values in the
        // wrong fields.
        this._id = _id;
        this.user_id = user_id;
        this.v_id = v_id;
        this.duration = duration;
        this.record_duration = record_duration;
        this.record_type = record_type;
        this.start_localPath = start_localPath;
        this.start_url = start_url;
        this.end_localPath = end_localPath;
        this.end_url = end_url;
        this.subject = subject;
        this.start_time = start_time;
        this.end_time = end_time;
        this.is_upload_duration = is_upload_duration;
        this.start_eventid = start_eventid;
        this.end_eventid = end_eventid;
    }

    /**
     * Accessors exist for all sixteen scalar fields but not for the two lists. Because the fields
     * are public, code may bypass the accessors, so logic added to a setter would not run for
     * direct field writes.
     */
    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public long getV_id() {
        return v_id;
    }

    public void setV_id(long v_id) {
        this.v_id = v_id;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getStart_localPath() {
        return start_localPath;
    }

    public void setStart_localPath(String start_localPath) {
        this.start_localPath = start_localPath;
    }

    public String getStart_url() {
        return start_url;
    }

    public void setStart_url(String start_url) {
        this.start_url = start_url;
    }

    public String getEnd_localPath() {
        return end_localPath;
    }

    public void setEnd_localPath(String end_localPath) {
        this.end_localPath = end_localPath;
    }

    public String getEnd_url() {
        return end_url;
    }

    public void setEnd_url(String end_url) {
        this.end_url = end_url;
    }

    public long getSubject() {
        return subject;
    }

    public void setSubject(long subject) {
        this.subject = subject;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getIs_upload_duration() {
        return is_upload_duration;
    }

    public void setIs_upload_duration(long is_upload_duration) {
        this.is_upload_duration = is_upload_duration;
    }

    public long getStart_eventid() {
        return start_eventid;
    }

    public void setStart_eventid(long start_eventid) {
        this.start_eventid = start_eventid;
    }

    public long getEnd_eventid() {
        return end_eventid;
    }

    public void setEnd_eventid(long end_eventid) {
        this.end_eventid = end_eventid;
    }

    public long getRecord_duration() {
        return record_duration;
    }

    public void setRecord_duration(long record_duration) {
        this.record_duration = record_duration;
    }

    public long getRecord_type() {
        return record_type;
    }

    public void setRecord_type(long record_type) {
        this.record_type = record_type;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
