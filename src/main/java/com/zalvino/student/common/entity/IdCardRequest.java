/*
 * Request body carrying an idcard string and an integer type.
 */
package com.zalvino.student.common.entity;

public class IdCardRequest {

    public String idcard;

    public int type;
}
