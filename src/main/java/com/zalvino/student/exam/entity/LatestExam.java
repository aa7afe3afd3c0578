/*
 * Plain data holder for a finished exam's counts, score, timing, subject and type.
 */
package com.zalvino.student.exam.entity;

public class LatestExam {
    public long id;
    public long topic_count;
    public int topic_correct;
    public int topic_error;
    public int score;
    public long train_time;
    public int subject;
    public int type;
    public long create_time;
    public String vehicle_type;

}
