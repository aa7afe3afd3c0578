/*
 * Serializable holder for one topic, with public fields and matching getters and setters. It has a
 * no-arg constructor and one that sets every field. problem_set is a list of ProblemSetBean, and
 * each of those carries min, max, right and content. _id is a nullable boxed Long, separate from
 * the primitive id. create_time and update_time are plain longs that are stored as given.
 */
package com.zalvino.student.carfeel.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CarfeelTopic implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized topics readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;
    public Long _id;
    public long id;
    public String name;
    public int type;
    public String prompt;
    public ArrayList<ProblemSetBean> problem_set;
    public long create_time;
    public long update_time;

    public CarfeelTopic() {
    }

    /**
     * problem_set is stored by reference; the caller's list and this topic share it.
     */
    public CarfeelTopic(Long _id, long id, String name, int type, String prompt, ArrayList<ProblemSetBean> problem_set, long create_time, long update_time) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.type = type;
        this.prompt = prompt;
        this.problem_set = problem_set;
        this.create_time = create_time;
        this.update_time = update_time;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public ArrayList<ProblemSetBean> getProblem_set() {
        return problem_set;
    }

    public void setProblem_set(ArrayList<ProblemSetBean> problem_set) {
        this.problem_set = problem_set;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
