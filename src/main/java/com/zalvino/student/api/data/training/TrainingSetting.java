/*
 * Configuration for practice, challenge and recommendation: scoring bands as SettingItem lists,
 * question and experience limits, and LevelSetting entries. findLevelSetting looks up a level's
 * entry by its number.
 */
package com.zalvino.student.api.data.training;

import java.util.List;

public class TrainingSetting {
    // 刷题配置
    public List<SettingItem> train_recommend_setting; // 智能推荐配置信息
    public List<SettingItem> train_score_setting; // 训练评分配置信息
    public List<SettingItem> pk_score_setting; // 挑战评分配置信息
    public int re_skill; // 被评分的知识点个数
    public int re_module; // 被评分的组模式个数
    public int re_topic_min; // 单模式下的题量
    public int re_topic_max; // 混合题量模式下的题量
    public int train_true_count; // 刷题系统用户正确率总数
    public int pk_true_count; // 挑战系统用户正确率总数
    public int train_exp_inc; // 刷题一题增加的经验值
    public int pk_exp_inc; // 挑战赛一题增加的经验值

    public List<LevelSetting> level_setting;

    public int forget_count;	// 历史题量
    public int forget_unit;		// 解锁周期
    public int share_count;	    // 历史题量
    public int cost_exp;	    // 花费经验值

    public int fa_add_limit; // 用户刷题者能邀请的游戏人数
    public int fa_use_limit; // 用户挑战者能邀请的游戏人数
    public long valid_time;	 // 助力时长
    public int exp_limit;	 // 充能上限
    public int mutual_count;  // 亲友数量上限
    public float difficulty;  // 难度系数

    public int fa_true_count; // 推荐系统发起者正确率总数



    /**
     * One scoring band: lower and upper bounds, with the score and level that go with them.
     */
    public class SettingItem {
        public int lower;
        public int upper;
        public int score;
        public int level;
    }

    /**
     * Per-level thresholds: progress and activity ranges, each with its own evaluation score,
     * labelled by name.
     */
    public class LevelSetting {
        public String name;
        public int level;//等级
        public int progress_lower;//模式下限
        public int progress_upper;//模式上限
        public int progress_score;//模式综合评估分数
        public int activity_lower;//活动下限
        public int activity_upper;//活动上限
        public int activity_score;//活动综合评估分数
    }

    /**
     * Scans the list and returns the first entry whose level matches, so duplicates resolve to the
     * earliest. It returns null when the list is null, empty or has no match, so callers must
     * check.
     */
    public LevelSetting findLevelSetting(int level) {
        if (level_setting == null || level_setting.isEmpty()) return null;
        for (LevelSetting o : level_setting) {
            if (o.level == level) return o;
        }
        return null;
    }
}
