/*
 * Login response carrying a tokenId and a loginFlag, both plain strings.
 */
package com.zalvino.student.api.jp3.entity;

public class ResponseLogin {
    public String tokenId;
    public String loginFlag;
}
