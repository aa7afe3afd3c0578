package com.zalvino.student.event;

/**
 * Result of a WeChat login (SendAuth) request; code is set only for OK.
 */
public class WXLoginEvent {

    public enum EventType {
        OK, USER_CANCEL, AUTH_DENIED
    }

    public EventType eventType;

    public String code;

    public WXLoginEvent(EventType eventType) {
        this.eventType = eventType;
    }
}
