/*
 * Pairs an id string with a secret string, both null at first.
 */
package com.zalvino.student.api.data.login;

public class LoginPublicKey {
    public String id;
    public String secret;
}
