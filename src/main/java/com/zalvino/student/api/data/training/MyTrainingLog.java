/*
 * Serializable training log with public fields for type codes, counts, time, experience, lists of
 * PK opponents and skill progress, a score and createTime.
 */
package com.zalvino.student.api.data.training;

import com.zalvino.student.api.data.match.OpponentModel4Log;

import java.io.Serializable;
import java.util.List;

public class MyTrainingLog implements Serializable {
    /**
     * Fixed version id so stored logs still load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    public String train_type;
    public int part;
    public int type;
    public int subtype;
    public int count;
    public int right_count;
    public long time;
    public int exp;
    public int fa_use;
    public int fa_add;
    public int activity;
    public List<OpponentModel4Log> pk_users;
    public List<ProgressModel> skills;
    public int score;
    public long createTime;
}
