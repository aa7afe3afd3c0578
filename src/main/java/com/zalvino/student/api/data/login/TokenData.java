/*
 * Holds one token string, which is null until something assigns it.
 */
package com.zalvino.student.api.data.login;

public class TokenData {
    public String token;
}
