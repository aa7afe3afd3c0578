/*
 * Serializable per-topic record. answer, right and time can be set but have no getters here. id,
 * read, type and index can be both set and read.
 */
package com.zalvino.student.summary.entity;

import java.io.Serializable;

public class TopicSummary implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private long id;
    private String answer;
    private boolean right;
    private long time;
    private boolean read;
    private int type;
    /**
     * Defaults to 0 until setIndex is called.
     */
    private int index;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
