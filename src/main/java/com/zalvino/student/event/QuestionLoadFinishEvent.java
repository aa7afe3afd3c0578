package com.zalvino.student.event;

/**
 * Posted when loading the question bank into the local database ended; isFinish tells whether it succeeded.
 */
public class QuestionLoadFinishEvent {

    public boolean isFinish;

    public QuestionLoadFinishEvent(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
