/*
 * Decides whether a training slot can still be booked: a slot is bookable when its enrolled count
 * is below its quota and its start time is still in the future. The start time is built from the
 * slot's train-day timestamp with hour and minute overwritten from an "HH:mm" begin-time string.
 * Each check exists twice with the same logic, once for CoachScheduling and once, with the suffix
 * 2, for TheroyTrainingReservation.
 */
package com.zalvino.student.reservation;

import com.zalvino.student.api.data.TheroyTrainingReservation;
import com.zalvino.student.reservation.entity.CoachScheduling;

import java.util.Calendar;

public class ReserveHelper {

    public static boolean isEnableReserve(CoachScheduling schedule) {
        // Both checks must pass; because of short-circuiting, the time is not computed when the
        // quota is already full.
        return isNumValid(schedule) && isTimeValid(schedule);
    }

    /**
     * 判断预约时机是否过期
     *
     * @param schedule CoachScheduling
     * @return 检验结果
     */
    public static boolean isTimeValid(CoachScheduling schedule) {
        // Compared against the device clock, so a slot that starts exactly now or earlier counts
        // as expired.
        return System.currentTimeMillis() < getBeginTimeMillis(schedule);
    }

    /**
     * 判断剩余名额是否为 0
     */
    public static boolean isNumValid(CoachScheduling schedule) {
        // Strict less-than: with quota 10, enroll 9 is bookable and enroll 10 is full; a quota of
        // 0 is never bookable.
        return schedule.enroll < schedule.quota;
    }

    /**
     * 获取教学开始时间
     *
     * @return 毫秒时间戳
     */
    public static long getBeginTimeMillis(CoachScheduling schedule) {
        // Only hour and minute are replaced, in the default time zone; seconds and milliseconds
        // carried by trainDay stay. For example, a midnight trainDay with beginTime "08:30" gives
        // 08:30 on that day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(schedule.trainDay);
        try {
            String[] tempTimes = schedule.beginTime.split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tempTimes[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(tempTimes[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }

    public static boolean isEnableReserve2(TheroyTrainingReservation schedule) {
        return isNumValid2(schedule) && isTimeValid2(schedule);
    }

    /**
     * 判断预约时机是否过期
     *
     * @param schedule TheroyTrainingReservation
     * @return 检验结果
     */
    public static boolean isTimeValid2(TheroyTrainingReservation schedule) {
        return System.currentTimeMillis() < getBeginTimeMillis2(schedule);
    }

    /**
     * 判断剩余名额是否为 0
     */
    public static boolean isNumValid2(TheroyTrainingReservation schedule) {
        // Same strict rule as isNumValid, using count in place of enroll.
        return schedule.getCount() < schedule.getQuota();
    }

    /**
     * 获取教学开始时间
     *
     * @return 毫秒时间戳
     */
    public static long getBeginTimeMillis2(TheroyTrainingReservation schedule) {
        // Same computation as getBeginTimeMillis, reading trainday and begintime through getters.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(schedule.getTrainday());
        try {
            String[] tempTimes = schedule.getBegintime().split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tempTimes[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(tempTimes[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }
}
