package com.zalvino.student.event;

/**
 * Posted when loading the car-feel material library into the local database ended; isFinish tells whether it succeeded.
 */
public class CarfeelMaterialLoadFinishEvent {

    public boolean isFinish;

    public CarfeelMaterialLoadFinishEvent(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
