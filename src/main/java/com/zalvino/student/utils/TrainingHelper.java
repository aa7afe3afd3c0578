/*
 * Turns training statistics into skill levels, level progress scores and per-session progress
 * deltas, using the thresholds from the TrainingSetting held by AppPrefs. It also has small
 * helpers for topic ordering, exam tips and a progress multiplier. calculateSkillProgressLevel
 * returns a level and also writes the per-level passed counts into the SkillStats it is given.
 * calculateSkillProgress reads those counts, so it needs a level calculation on the same object
 * first. The last computed level is saved to UserInfoPrefs, and
 * getCurrentInteractionIncreaseMultiplier reads it back.
 */
package com.zalvino.student.utils;

import com.zalvino.student.R;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.app.App;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.Topic;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class TrainingHelper {


    /**
     * Topic ids for which isCanUpset returns false; matched by a linear scan.
     */
    private static long[] unUpsetIds = new long[] {
            373, 385,
            408,
            575, 577,
            619,
            975,
            1201, 1281, 1286, 1424, 1580, 1581, 1623, 1676,
            2491, 2493,
            3125, 3204,
            4293, 4295,
    };

    /**
     * Returns false only when the topic's id appears in unUpsetIds; a null topic yields true.
     */
    public static boolean isCanUpset(Topic topic) {
        boolean isCanUpset = true;
        if (topic != null) {
            for (long unUpsetId : unUpsetIds) {
                if (topic.id == unUpsetId) {
                    isCanUpset = false;
                    break;
                }
            }
        }

        return isCanUpset;
    }

    /**
     * 计算技能熟练度等级
     * @param skillStats
     * @return
     */
    public static int calculateSkillProgressLevel(SkillStats skillStats) {
        // Every result is persisted, including the 0 returned for empty stats or a missing
        // setting, so the multiplier lookup always sees the latest call.
        int result = doCalculateSkillProgressLevel(skillStats);
        UserInfoPrefs.getInstance().saveLastCalLevelResult(result);
        return result;
    }

    private static int doCalculateSkillProgressLevel(SkillStats skillStats) {
        int result = 0;

        if (skillStats == null || skillStats.skills == null || skillStats.skills.isEmpty()) {
            return result;
        }

        TrainingSetting ts = AppPrefs.getInstance().getTrainingSetting();
        if (ts == null) {
            return result;
        }

        // Integer.MAX_VALUE defaults make a level that is missing from level_setting effectively
        // unreachable for both progress and activity.
        int level1StandardProgress = Integer.MAX_VALUE;
        int level2StandardProgress = Integer.MAX_VALUE;
        int level3StandardProgress = Integer.MAX_VALUE;

        int level1MinActivity = Integer.MAX_VALUE;
        int level2MinActivity = Integer.MAX_VALUE;
        int level3MinActivity = Integer.MAX_VALUE;

        if (ts != null && ts.level_setting != null) {
            // A later entry with the same level overwrites an earlier one; levels other than 1, 2
            // and 3 are ignored.
            for (TrainingSetting.LevelSetting s : ts.level_setting) {
                switch (s.level) {
                    case 1:
                        level1StandardProgress = s.progress_lower;
                        level1MinActivity = s.activity_lower;
                        break;
                    case 2:
                        level2StandardProgress = s.progress_lower;
                        level2MinActivity = s.activity_lower;
                        break;
                    case 3:
                        level3StandardProgress = s.progress_lower;
                        level3MinActivity = s.activity_lower;
                        break;
                }
            }
        }

        // The counts are reset so repeated calls on the same SkillStats don't accumulate; they are
        // the output that calculateSkillProgress reads later.
        skillStats.level3PassedSkillCount = 0;
        skillStats.level2PassedSkillCount = 0;
        skillStats.level1PassedSkillCount = 0;

        // A skill is counted for every level whose progress floor it meets, so one skill can add
        // to all three counts.
        for (RecommendSkill skill : skillStats.skills) {
            if (skill.progress >= level3StandardProgress) {
                skillStats.level3PassedSkillCount++;
            }

            if (skill.progress >= level2StandardProgress) {
                skillStats.level2PassedSkillCount++;
            }

            if (skill.progress >= level1StandardProgress) {
                skillStats.level1PassedSkillCount++;
            }
        }

        // Levels are tried from highest down, and a level needs every skill at or above its
        // progress floor plus enough activity. Example: with floors 60/70/80 and skills at 75 and
        // 85, only the level-2 count equals 2 of 2, so the result is 2 if activity meets the
        // level-2 minimum.
        if (skillStats.skills.size() == skillStats.level3PassedSkillCount && skillStats.activity >= level3MinActivity) {
            result = 3;
        } else if (skillStats.skills.size() == skillStats.level2PassedSkillCount && skillStats.activity >= level2MinActivity) {
            result = 2;
        } else if (skillStats.skills.size() == skillStats.level1PassedSkillCount && skillStats.activity >= level1MinActivity) {
            result = 1;
        } else {
            result = 0;
        }

        return result;
    }


    /**
     * 计算技能熟练度的进度
     * @param skillStats
     * @param level
     * @return
     */
    public static float calculateSkillProgress(SkillStats skillStats, int level) {
        // Result is the share of skills past the next level's floor times progress_score, plus the
        // activity gained inside this level's band times activity_score.
        if (skillStats == null) {
            return 0;
        }

        TrainingSetting ts = AppPrefs.getInstance().getTrainingSetting();
        if (ts == null) {
            return 0;
        }

        TrainingSetting.LevelSetting currentSetting = null;
        if (ts != null && ts.level_setting != null) {
            for (TrainingSetting.LevelSetting s : ts.level_setting) {
                if (s.level == level) {
                    currentSetting = s;
                    break;
                }
            }
        }

        // A level with no matching entry, such as 0 when level_setting only lists 1 to 3, scores
        // 0.
        if (currentSetting == null) {
            return 0;
        }

        // the passed count used is the one of the next level
        int currentPassedSkillCount = 0;
        // Levels outside 0 to 2 keep a passed count of 0, so only the activity part can score.
        switch (level)  {
            case 0:
                currentPassedSkillCount = skillStats.level1PassedSkillCount;
                break;
            case 1:
                currentPassedSkillCount = skillStats.level2PassedSkillCount;
                break;
            case 2:
                currentPassedSkillCount = skillStats.level3PassedSkillCount;
                break;
        }

        int currentActivity = 0;
        // Activity is clamped to the band from activity_lower to activity_upper and measured from
        // its lower end; the next line turns a value below the band into 0.
        if (skillStats.activity > currentSetting.activity_upper) {
            currentActivity = currentSetting.activity_upper - currentSetting.activity_lower;
        } else {
            currentActivity = skillStats.activity - currentSetting.activity_lower;
        }

        currentActivity = currentActivity < 0 ? 0 : currentActivity;

        // Integer division by zero, from an empty skills list or a zero-width band, is caught and
        // gives 0; a null skills list also ends here through a NullPointerException.
        try {
            // Example: 3 of 4 skills passed with progress_score 60 gives 180/4 = 45; activity 30
            // in band 20 to 40 with activity_score 40 gives 10*40/20 = 20; the sum is 65. Each
            // part is truncated before adding.
            int progressScore = (currentPassedSkillCount * currentSetting.progress_score) / skillStats.skills.size();
            int activityScore = (currentActivity * currentSetting.activity_score) / (currentSetting.activity_upper - currentSetting.activity_lower);

            return progressScore + activityScore;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 根据题目的统计结果计算带来的进步
     * @param answeredCount
     * @param incorrectCount
     * @return
     */
    public static int getTrainingSkillProgressDeltaFromResult(int answeredCount, int incorrectCount) {
        // Training results are scored from the incorrect count against train_score_setting; a
        // missing setting or an empty table yields 0.
        TrainingSetting ts = AppPrefs.getInstance().getTrainingSetting();
        if (ts == null) {
            return 0;
        }

        List<TrainingSetting.SettingItem> trainingScoreSetting = ts.train_score_setting;
        if (trainingScoreSetting == null || trainingScoreSetting.isEmpty()) {
            return 0;
        }

        return getSkillProgressDeltaFromResult(answeredCount, incorrectCount, trainingScoreSetting);
    }

    /**
     * 根据技能能力的统计结果计算带来的进步
     * @param answeredCount
     * @param correctCount
     * @return
     */
    public static int getMatchSkillProgressDeltaFromResult(int answeredCount, int correctCount) {
        // Match results use the correct count and pk_score_setting instead.
        TrainingSetting ts = AppPrefs.getInstance().getTrainingSetting();
        if (ts == null) {
            return 0;
        }

        List<TrainingSetting.SettingItem> matchScoreSetting = ts.pk_score_setting;
        if (matchScoreSetting == null || matchScoreSetting.isEmpty()) {
            return 0;
        }

        return getSkillProgressDeltaFromResult(answeredCount, correctCount, matchScoreSetting);
    }

    private static int getSkillProgressDeltaFromResult(int answeredCount, int count, List<TrainingSetting.SettingItem> items) {
        // rate is the ratio in hundredths of a percent, 0 to 10000 when count is at most
        // answeredCount; e.g. 3 of 40 gives 750. An answeredCount of 0 throws ArithmeticException
        // out of this method.
        int rate = (count * 10000) / answeredCount;
        // Items are checked in list order and the first match wins: a level-0 item matches a rate
        // of exactly 0, and any item matches a rate in the half-open range (lower, upper]. With no
        // match the result is 0.
        for (TrainingSetting.SettingItem i : items) {
            if (i.level == 0 && rate == 0) {
                return i.score;
            } else if (i.lower < rate && rate <= i.upper) {
                return i.score;
            }
        }

        return 0;
    }

    /**
     * 获取每个app，最多显示多少条考试建议
     * @return
     */
    public static int getMaxShowExamTipCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * 随机获取一个考试建议
     */
    public static String getRandomExamTip() {
        Random r = new Random();
        String resultTip = "";
        // Picks one of eight templates with equal chance; every case sets a non-empty string.
        int randomInt = r.nextInt(8);
        // '0.#' keeps at most one decimal and drops a zero one, so 92.0 prints as 92.
        DecimalFormat df = new DecimalFormat("0.#");
        switch (randomInt) {
            case 0:
                // nextInt(n) returns 0 to n-1, so this count runs from 3 to 30; the other cases
                // follow the same pattern.
                resultTip = "最近一周本地区考试易错真题" + (3 + r.nextInt(28)) + "题";
                break;
            case 1:
                resultTip = "你容易做错的" + (3 + r.nextInt(38)) + "道题";
                break;
            case 2:
                resultTip = "你可能不熟悉的" + (8 + r.nextInt(28)) + "道题";
                break;
            case 3:
                resultTip = "大家经常犯错的" + (10 + r.nextInt(31)) + "道题";
                break;
            case 4:
                resultTip = App.getInstance().getResources().getString(R.string.app_name) +
                        "本周预测真题" + (15 + r.nextInt(31)) + "道题";
                break;

            case 5:
                // 89.5 plus 0.0 to 9.0 in steps of 0.1, giving 89.5 to 98.5.
                resultTip = "本套试卷通过率" + df.format(89.5f + (r.nextInt(91)/10.0f)) + "%";
                break;
            case 6:
                resultTip = "本套试卷通过率不足" + df.format(35 + (r.nextInt(351)/10.0f)) + "%";
                break;
            case 7:
                resultTip = df.format(3 + (r.nextInt(521)/10.0f)) + "%的学员都参加过本套试卷模考";
                break;
        }

        return resultTip;
    }

    /**
     * 获取当前进步增长的系数
     */
    public static int getCurrentInteractionIncreaseMultiplier() {
        // Lower saved levels give larger multipliers: 0 gives 10, 1 gives 5, 2 and 3 give 3, and
        // any other stored value also falls back to 3.
        int lastLevel = UserInfoPrefs.getInstance().getLastCalLevelResult();
        int result = 3;
        switch (lastLevel) {
            case 0:
                result = 10;
                break;
            case 1:
                result = 5;
                break;
            case 2:
                result = 3;
                break;
            case 3:
                result = 3;
                break;
        }

        return result;
    }
}
