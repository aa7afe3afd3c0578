package com.zalvino.student.api.data.timing;

/**
 * 每天有效时长
 *
 */

public class TrainValidTimeDay {

    /**
     * 一次有效时长，分钟
     */
    public int trainValidTimeOneDay;

    /**
     * 理论课同步时长
     */
    public int day_theory;

    /**
     * 理论课同步时长是否包含在实操时长里
     */
    public int balance_theory;

    /**
     * 每天理论课程同步有效时长上限
     */
    public int limit_theory;

}
