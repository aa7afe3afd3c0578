/*
 * Serializable opponent record with public fields for user id, name, head, train time, correct
 * topics and difficult.
 */
package com.zalvino.student.api.data.match;

import java.io.Serializable;

public class MatchOpponent implements Serializable {
    private static final long serialVersionUID = 1L;
    public long user_id;
    public String user_name;
    public String user_head;
    public long train_time;
    public int topic_correct;
    public int difficult;
}
