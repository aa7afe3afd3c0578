/*
 * Two long version numbers, skill_version and course_version.
 */
package com.zalvino.student.api.data.training;

public class TrainingDataVersion {
    public long skill_version;
    public long course_version;
}
