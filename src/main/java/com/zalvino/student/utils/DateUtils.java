package com.zalvino.student.utils;

import com.zalvino.lib.common.utils.DateTimeUtils;

import java.util.Calendar;

/**
 * Date helpers of the app; formatting is DateTimeUtils'.
 */
public class DateUtils {

    /**
     * e.g. "2019-05-06".
     */
    public static String formatDateYYYY_MM_DD(long timeMs) {
        return DateTimeUtils.formatDatetimeY2D(timeMs);
    }

    /**
     * Whether the time lies in today's calendar day (device time zone).
     */
    public static boolean isToday(long timeMs) {
        Calendar today = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(timeMs);
        return today.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }
}
