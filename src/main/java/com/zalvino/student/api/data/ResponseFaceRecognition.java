/*
 * Holds one event_id string, which is null until assigned.
 */
package com.zalvino.student.api.data;

public class ResponseFaceRecognition {
    public String event_id;
}
