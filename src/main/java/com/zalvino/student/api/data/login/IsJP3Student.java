/*
 * Holds the is_jp3_student flag as an int rather than a boolean.
 */
package com.zalvino.student.api.data.login;

public class IsJP3Student {
    public int is_jp3_student;
}
