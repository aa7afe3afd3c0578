/*
 * Holds only the string id from a response.
 */
package com.zalvino.student.init.entity;

public class PrepareExamIdResponse {
    public String id;
}
