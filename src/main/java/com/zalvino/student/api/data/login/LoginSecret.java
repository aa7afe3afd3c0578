/*
 * Holds one secret string, which is null until something assigns it.
 */
package com.zalvino.student.api.data.login;

public class LoginSecret {
    public String secret;
}
