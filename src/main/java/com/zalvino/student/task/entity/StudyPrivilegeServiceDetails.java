/*
 * Public-field holder of id, name, image and description, extended by StudyPrivilegeDetailsEntity.
 */
package com.zalvino.student.task.entity;

public class StudyPrivilegeServiceDetails {
    public long id;
    public String name;
    public String image;
    public String description;
}
