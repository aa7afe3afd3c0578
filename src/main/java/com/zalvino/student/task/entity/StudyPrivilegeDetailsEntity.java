/*
 * Adds nothing to StudyPrivilegeServiceDetails; it only gives that shape its own type.
 */
package com.zalvino.student.task.entity;

public class StudyPrivilegeDetailsEntity extends StudyPrivilegeServiceDetails {
}
