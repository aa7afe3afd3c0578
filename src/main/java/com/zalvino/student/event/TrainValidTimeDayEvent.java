package com.zalvino.student.event;

/**
 * Result of loading the daily valid-training-time limit.
 */
public class TrainValidTimeDayEvent {

    public enum EventType {
        Success, Fail
    }

    public EventType eventType;

    public TrainValidTimeDayEvent(EventType eventType) {
        this.eventType = eventType;
    }
}
