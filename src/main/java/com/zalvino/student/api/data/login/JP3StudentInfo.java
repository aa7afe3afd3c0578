/*
 * Student record with a long id, name, mobile, idcard and an int recordstatus.
 */
package com.zalvino.student.api.data.login;

public class JP3StudentInfo {
    public long id;
    public String name;
    public String mobile;
    public String idcard;
    public int recordstatus;
}
