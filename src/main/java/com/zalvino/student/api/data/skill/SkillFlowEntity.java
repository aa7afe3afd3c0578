/*
 * Pairs an int part with a long gold amount.
 */
package com.zalvino.student.api.data.skill;

public class SkillFlowEntity {
    public int part;
    public long gold;
}
