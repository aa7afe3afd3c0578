/*
 * Response holding a string id and a secret, with no logic.
 */
package com.zalvino.student.api.jp3.entity;

public class ResponsePublicKey {
    public String id;
    public String secret;
}
