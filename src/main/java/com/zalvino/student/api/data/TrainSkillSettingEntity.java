/*
 * Three int settings, spend_sec, lowest_amount and reward_ratio, each defaulting to 0.
 */
package com.zalvino.student.api.data;

public class TrainSkillSettingEntity {
    public int spend_sec;
    public int lowest_amount;
    public int reward_ratio;
}
