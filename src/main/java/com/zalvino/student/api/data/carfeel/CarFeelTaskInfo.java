/*
 * Serializable task record with public fields. Its serialVersionUID is fixed so stored forms stay
 * compatible.
 */
package com.zalvino.student.api.data.carfeel;

import java.io.Serializable;

public class CarFeelTaskInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public int progress;
    public int ratio;
    public int num;
    public int snum;
    public long level;
    public String taskName;
    public String taskLogo;
}
