/*
 * Four public fields, three ints and one String, with no behaviour.
 */
package com.zalvino.student.task.entity;

public class StudySubTaskStep {
    public int t;
    public String i;
    public int n;
    public int d;
}
