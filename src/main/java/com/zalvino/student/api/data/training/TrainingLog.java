/*
 * A user name and head, a long train time and an int topic count.
 */
package com.zalvino.student.api.data.training;

public class TrainingLog {
    public String user_name;
    public String user_head;
    public long train_time;
    public int topic_count;
}
