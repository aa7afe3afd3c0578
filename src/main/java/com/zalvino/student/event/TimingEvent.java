/*
 * Event carrying one timing state change as an EventType, with an optional ClassHour record.
 */
package com.zalvino.student.event;

import com.zalvino.student.timing.db.ClassHour;

/**
 * Class-hour timing state changes; classHour is set where the event concerns one record.
 */
public class TimingEvent {

    public enum EventType {
        HeartbeatRecord,
        StudyEnded,
        EndUnfinishedTiming,
        TimeError,
        TimeErrorAndNoHeartbeat,
        NotActiveAfter30Min,
        NotActiveAfter30MinMainPage,
        NoHeartbeatAfter30Min,
        UploadTimingData,
        ReachDailyStudyLimitTime,
        TYPE_SHOW_CUMULATIVE_TIMING_FORBID,
        TYPE_SHOW_CUMULATIVE_TIMING_WARNING
    }

    public EventType eventType;

    /**
     * The constructor does not set this, so it stays null unless the poster assigns it after
     * creating the event.
     */
    public ClassHour classHour;

    public TimingEvent(EventType eventType) {
        this.eventType = eventType;
    }
}
