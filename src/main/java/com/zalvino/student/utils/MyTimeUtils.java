package com.zalvino.student.utils;

import java.util.Calendar;

/**
 * Day boundaries in device time.
 */
public class MyTimeUtils {

    /**
     * Tomorrow 00:00:00.000 in ms.
     */
    public static long getTomorrowStartTime() {
        return getDayStartTime(1);
    }

    /**
     * The start (00:00) of the day that lies the given number of days after today.
     */
    public static long getTimeMillisecondAfterDay(int days) {
        return getDayStartTime(days);
    }

    private static long getDayStartTime(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return calendar.getTimeInMillis();
    }
}
