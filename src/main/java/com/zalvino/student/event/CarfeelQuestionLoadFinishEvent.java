package com.zalvino.student.event;

/**
 * Posted when loading the car-feel question bank into the local database ended; isFinish tells whether it succeeded.
 */
public class CarfeelQuestionLoadFinishEvent {

    public boolean isFinish;

    public CarfeelQuestionLoadFinishEvent(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
