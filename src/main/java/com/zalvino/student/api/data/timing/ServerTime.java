/*
 * Carries a single long time value for the server's time.
 */
package com.zalvino.student.api.data.timing;

/**
 * 服务器的时间
 */

public class ServerTime {
    public long time;
}
