/*
 * Serializable record of stime, etime and simulId, with no logic.
 */
package com.zalvino.student.carfeel.entity;

import java.io.Serializable;

public class FragmentBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int stime;
    public int etime;
    public long simulId;
}
