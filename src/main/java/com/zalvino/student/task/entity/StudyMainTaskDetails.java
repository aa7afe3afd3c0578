/*
 * Public-field holder of a StudySubTaskDetails list and a leftDays count.
 */
package com.zalvino.student.task.entity;

import java.util.List;

public class StudyMainTaskDetails {
    public List<StudySubTaskDetails> branchTaskResults;
    public long leftDays;
}
