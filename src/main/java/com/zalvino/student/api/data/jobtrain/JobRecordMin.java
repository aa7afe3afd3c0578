/*
 * Read-only pair of a long vidio_id and a long time.
 */
package com.zalvino.student.api.data.jobtrain;

public class JobRecordMin {
    private long vidio_id;
    private long time;

    public long getVidio_id() {
        return vidio_id;
    }

    public long getTime() {
        return time;
    }
}
