package com.zalvino.student.task.entity;

public class StudySubTaskStep {
    public long t;
    public String i;
    public int n;
    public int d;
}
