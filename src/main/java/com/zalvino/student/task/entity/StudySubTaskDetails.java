/*
 * Public-field holder pairing an id with its list of StudySubTaskStep.
 */
package com.zalvino.student.task.entity;

import java.util.List;

public class StudySubTaskDetails {
    public long id;
    public List<StudySubTaskStep> steps;
}
