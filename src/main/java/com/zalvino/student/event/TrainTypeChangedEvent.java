package com.zalvino.student.event;

/**
 * Posted after the user's vehicle (train) type changed.
 */
public class TrainTypeChangedEvent {
}
