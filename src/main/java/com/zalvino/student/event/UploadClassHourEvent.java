package com.zalvino.student.event;

/**
 * Result of uploading finished class hours; message carries the error text on Fail.
 */
public class UploadClassHourEvent {

    public enum EventType {
        Success, Fail
    }

    public EventType eventType;

    public String message;

    public UploadClassHourEvent(EventType eventType) {
        this.eventType = eventType;
    }
}
