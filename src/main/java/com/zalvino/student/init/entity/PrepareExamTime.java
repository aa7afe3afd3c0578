/*
 * Plain holder for a start time and an end time.
 */
package com.zalvino.student.init.entity;

public class PrepareExamTime {
    public long startTime;
    public long endTime;
}
