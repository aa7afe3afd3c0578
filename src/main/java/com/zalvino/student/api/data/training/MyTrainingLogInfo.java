/*
 * Pairs a body string with a long time.
 */
package com.zalvino.student.api.data.training;

public class MyTrainingLogInfo {
    public String body;
    public long time;
}
