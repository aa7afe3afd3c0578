/*
 * Turns timestamps and durations into text. The four formatDatetime methods share one path: zero
 * gives an empty string, a 10-digit value is treated as seconds and scaled to milliseconds, and a
 * new SimpleDateFormat built from one of the pattern constants formats it in the device's default
 * time zone. formatMs2HHmmss splits a millisecond duration into zero-padded hours, minutes and
 * seconds. friendlyTime compares a millisecond timestamp with the current clock, using the
 * interval constants to pick a relative phrase or to fall back to a date pattern.
 */
package com.zalvino.lib.common.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTimeUtils {
    public static final String FORMAT_yyyy_MM = "yyyy-MM";
    public static final String FORMAT_yyyy_MM_dd = "yyyy-MM-dd";
    public static final String FORMAT_HH_mm_ss = "HH:mm:ss";
    public static final String FORMAT_yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";

    /**
     * 获取Year-To-Second (eg: 2017-01-01 11:12:13)
     * 
     * @param datetime
     *            支持10位和13位时间戳
     */
    public static String formatDatetimeY2S(final long datetime)
    {
        // Zero means no value, so it gives an empty string rather than the epoch date.
        if (datetime == 0) {
            return "";
        }

        long millSecond = datetime;
        // The digit count decides the unit: 1500000000 has 10 digits and becomes 1500000000000 ms,
        // while a 13-digit value, or a value of any other length, is used as milliseconds.
        if (String.valueOf(datetime).length() == 10) {
            millSecond = datetime * 1000;
        }

        // A new SimpleDateFormat is made on each call because that class is not thread-safe, so
        // one instance is never shared between callers.
        DateFormat df = new SimpleDateFormat(FORMAT_yyyy_MM_dd_HH_mm_ss, Locale.CHINA);
        return df.format(Long.valueOf(millSecond));
    }

    /**
     * 获取Year-To-Day (eg: 2017-01-01)
     * 
     * @param datetime
     *            支持10位和13位时间戳
     */
    public static String formatDatetimeY2D(final long datetime)
    {
        if (datetime == 0) {
            return "";
        }

        long millSecond = datetime;
        if (String.valueOf(datetime).length() == 10) {
            millSecond = datetime * 1000;
        }

        DateFormat df = new SimpleDateFormat(FORMAT_yyyy_MM_dd, Locale.CHINA);
        return df.format(Long.valueOf(millSecond));
    }

    /**
     * 获取Year-To-Month (eg: 2017-01)
     * 
     * @param datetime
     *            支持10位和13位时间戳
     */
    public static String formatDatetimeY2M(final long datetime)
    {
        if (datetime == 0) {
            return "";
        }

        long millSecond = datetime;
        if (String.valueOf(datetime).length() == 10) {
            millSecond = datetime * 1000;
        }

        DateFormat df = new SimpleDateFormat(FORMAT_yyyy_MM, Locale.CHINA);
        return df.format(Long.valueOf(millSecond));
    }

    /**
     * 获取Hour-To-Second (eg: 11:12:13)
     * 
     * @param datetime
     *            支持10位和13位时间戳
     */
    public static String formatDatetimeH2S(final long datetime)
    {
        if (datetime == 0) {
            return "";
        }

        long millSecond = datetime;
        if (String.valueOf(datetime).length() == 10) {
            millSecond = datetime * 1000;
        }

        DateFormat df = new SimpleDateFormat(FORMAT_HH_mm_ss, Locale.CHINA);
        return df.format(Long.valueOf(millSecond));
    }

    /**
     * These are interval lengths in milliseconds used by friendlyTime. ONE_MONTH is a fixed 30
     * days, so ONE_YEAR works out to 360 days.
     */
    public static final long ONE_MINUTE = 60 * 1000L;
    public static final long TEN_SECOND = 10 * 1000L;
    public static final long ONE_HOUR = 60 * ONE_MINUTE;
    public static final long ONE_DAY = 24 * ONE_HOUR;
    public static final long ONE_MONTH = 30 * ONE_DAY;
    public static final long ONE_WEEK = 7 * ONE_DAY;
    public static final long ONE_YEAR = 12 * ONE_MONTH;
    
    /**
     * 从毫秒数，转换到 “HH:mm:ss” 文本 (eg: 00:02:18)
     * 
     * @param durationMs
     *            毫秒数
     */
    public static String formatMs2HHmmss(long durationMs) {
        return formatMs2HHmmss(durationMs, false, false);
    }

    /**
     * 从毫秒数，转换到 “HH:mm:ss” 文本 (eg: 00:02:18)
     * 
     * @param durationMs
     *            毫秒数
     * @param trim_HH
     *            不足一小时时，生成的时间文本不带“HH:”
     * @param trim_mm
     *            不足一分钟时，生成的时间文本只保留秒
     */
    public static String formatMs2HHmmss(long durationMs, boolean trim_HH, boolean trim_mm)
    {
        String HH = "00";
        String mm = "00";
        String ss = "00";

        // The sub-second remainder is dropped: 138999 ms becomes 138 s, which splits into hour 0,
        // minute 2 and second 18, giving 00:02:18.
        long duration = durationMs / 1000;

        long hour = duration / 3600;
        long mintue = duration % 3600 / 60;
        long second = duration % 60;

        // Values under 10 get a leading zero, and hours have no upper limit, so 100 hours prints
        // as 100:00:00.
        HH = (hour < 10 ? ("0" + hour) : (hour + ""));
        mm = (mintue < 10 ? ("0" + mintue) : (mintue + ""));
        ss = (second < 10 ? ("0" + second) : (second + ""));

        // 时长不够分钟，则变成(ss)
        if (trim_mm && (hour <= 0 && mintue <= 0)) {
            return ss;
        }

        // 时长不够小时，则变成(MM:ss)
        if (trim_HH && hour <= 0) {
            return mm + ":" + ss;
        }

        return HH + ":" + mm + ":" + ss;
    }

    public static String friendlyTime(long time)
    {
        return friendlyTime(time, false);
    }

    /**
     * @param time 毫秒时间戳
     */
    public static String friendlyTime(long time, boolean fullfmt)
    {
        String resString = "";
        long currenttime = System.currentTimeMillis();
        long alltime = currenttime - time;
        // Both branches under one minute give 刚刚. A future time makes alltime negative, so it also
        // lands here.
        if (alltime < TEN_SECOND)
        {
            resString = "刚刚";
        } else if (alltime < ONE_MINUTE)
        {
            resString = "刚刚";
        } else if (alltime < ONE_HOUR)
        {
            // Integer division rounds down: a time 150000 ms ago gives 2分钟前, and the hour and day
            // branches round down the same way.
            long min = alltime / ONE_MINUTE;
            resString = min + "分钟前";
        } else if (alltime < ONE_DAY)
        {
            long hour = alltime / ONE_HOUR;
            resString = hour + "小时前";
        } else if (alltime < ONE_WEEK)
        {
            long day = alltime / ONE_DAY;
            resString = day + "天前";
        } else // over a week
        {
            // From seven days on, the absolute date of time is shown, with the clock part only
            // when fullfmt is true.
            DateFormat df = null;
            if (fullfmt) {
                df = new SimpleDateFormat(FORMAT_yyyy_MM_dd_HH_mm_ss, Locale.CHINA);
            } else {
                df = new SimpleDateFormat(FORMAT_yyyy_MM_dd, Locale.CHINA);
            }
            
            resString = df.format(Long.valueOf(time));
        }

        return resString;
    }
}
