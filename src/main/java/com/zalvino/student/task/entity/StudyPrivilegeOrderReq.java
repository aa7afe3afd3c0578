/*
 * Public-field pair of a long id and an int status, with no behaviour.
 */
package com.zalvino.student.task.entity;

public class StudyPrivilegeOrderReq {
    public long id;
    public int status;
}
