/*
 * Serializable, read-only set of student, coach and school ids and names. The fields are private
 * with no setters, so only reflection can fill them.
 */
package com.zalvino.student.api.data;

import java.io.Serializable;

public class JP3StudentConfigInfo implements Serializable {
    /**
     * Fixed so serialized copies stay readable after compatible edits to the fields.
     */
    private static final long serialVersionUID = 1L;
    private int type;
    private long studentid;
    private long coachid;
    private String coachname;
    private int schoolid;
    private String schoolname;
    private long mainshoolid;

    public int getType() {
        return type;
    }

    public long getStudentid() {
        return studentid;
    }

    public long getCoachid() {
        return coachid;
    }

    public String getCoachname() {
        return coachname;
    }

    public int getSchoolid() {
        return schoolid;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public long getMainshoolid() {
        return mainshoolid;
    }
}
