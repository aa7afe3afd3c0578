/*
 * The Gson target for push content. It has only getters, so Gson fills the fields by reflection.
 * MyMessageIntentService treats a version above 0 as an update.
 */
package com.zalvino.student.push.entity;

public class Message {
    private int version;
    private String msg_url;
    private String msg_content;
    private long time;
    private int update_type;

    public int getVersion() {
        return version;
    }

    public String getMsg_url() {
        return msg_url;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public long getTime() {
        return time;
    }

    public int getUpdate_type() {
        return update_type;
    }
}
