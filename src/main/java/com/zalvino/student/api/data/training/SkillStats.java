/*
 * A list of recommended skills plus an activity count and passed-skill counts for three levels.
 */
package com.zalvino.student.api.data.training;

import java.util.List;

public class SkillStats {
    public List<RecommendSkill> skills;
    public int activity;
    public int level1PassedSkillCount;
    public int level2PassedSkillCount;
    public int level3PassedSkillCount;
}
