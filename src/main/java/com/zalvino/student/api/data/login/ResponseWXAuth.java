/*
 * Pairs an icon string with a name string.
 */
package com.zalvino.student.api.data.login;

public class ResponseWXAuth {
    public String icon;
    public String name;
}
