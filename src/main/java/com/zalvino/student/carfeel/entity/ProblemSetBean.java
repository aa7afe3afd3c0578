/*
 * Serializable record of min, max, right and content, with no logic.
 */
package com.zalvino.student.carfeel.entity;

import java.io.Serializable;

public class ProblemSetBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int min;
    public int max;
    public int right;
    public String content;
}
