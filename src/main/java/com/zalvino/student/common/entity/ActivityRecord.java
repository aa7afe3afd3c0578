/*
 * Read-only record of an activity code and its creation time, with getters only.
 */
package com.zalvino.student.common.entity;

public class ActivityRecord {
    private int activity;
    private long create_time;

    public int getActivity() {
        return activity;
    }

    public long getCreate_time() {
        return create_time;
    }
}
