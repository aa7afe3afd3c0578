/*
 * Plain data fields: an exam mark, subject, vehicle, and start and end times.
 */
package com.zalvino.student.init.entity;

public class PrepareExamEntity {
    public int mark;
    public int subject;
    public String vehicle;
    public long start_time;
    public long end_time;
}
