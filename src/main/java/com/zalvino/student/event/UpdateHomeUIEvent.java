package com.zalvino.student.event;

/**
 * Asks the home page to refresh its timing UI; a timingBase above 0 is the new chronometer base.
 */
public class UpdateHomeUIEvent {

    private long timingBase;

    public long getTimingBase() {
        return timingBase;
    }

    public void setTimingBase(long timingBase) {
        this.timingBase = timingBase;
    }
}
