/*
 * Two boolean flags, mobile_exist and wechat_exist, both false by default.
 */
package com.zalvino.student.api.data.login;

public class IsMobileExist {
    public boolean mobile_exist;
    public boolean wechat_exist;
}
