/*
 * Picks up to a few recommended skills from the skill stats stored for a subject, and maps a skill
 * name to fixed chapter titles. getLocalSkill reads the SkillStats from UserInfoPrefs. It then
 * either keeps the stored skills whose ids appear in topicModuleIds, or takes the first two after
 * sorting. Each kept skill has its module list cut to its first one or two modules after sorting.
 * The returned skills are the same objects the SkillStats holds, so their module lists are changed
 * in place. getChapterList is a plain lookup with no shared state.
 */
package com.zalvino.student.utils;

import android.text.TextUtils;

import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.prefs.UserInfoPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SkillUtils {

    /**
     * Never returns null: the list is empty when there are no stats, no stored skills, or no
     * match. Example: ids {5, 9}, stored skills 5, 7 and 9 with 3, 2 and 0 modules gives one
     * skill, 5, holding its two lowest-sorted modules; 7 is not in the ids and 9 has no modules.
     */
    public static List<RecommendSkill> getLocalSkill(long[] topicModuleIds, int mSubject) {
        List<RecommendSkill> recommendSkillList = new ArrayList<>();
        boolean isCustom;
        // Custom mode applies only to a non-null, non-empty id array; otherwise the top-two path
        // below is used.
        if (topicModuleIds != null && topicModuleIds.length > 0) {
            isCustom = true;
        } else {
            isCustom = false;
        }
        SkillStats skillStats = UserInfoPrefs.getInstance().getSkillStats(mSubject);
        if (skillStats != null) {
            List<RecommendSkill> localSkillList = skillStats.skills;
            if (localSkillList != null && localSkillList.size() > 0) {
                if (isCustom) {
                    for (int i = 0; i < localSkillList.size(); i++) {
                        RecommendSkill skill = localSkillList.get(i);
                        List<RecommendSkill.ExamModule> examModuleList = new ArrayList<>();
                        if (skill.modules != null && skill.modules.size() > 0) {
                            // Sorting uses the modules' natural ordering; the sorted copy is kept
                            // so the same list object can be refilled with at most two entries.
                            Collections.sort(skill.modules);
                            examModuleList.addAll(skill.modules);
                            // Every stored skill's module list is emptied here, before the id
                            // check, so a skill whose id is not in topicModuleIds keeps an empty
                            // module list afterwards.
                            skill.modules.clear();
                        }
                        // The break stops after the first matching id, so a repeated id cannot add
                        // the same skill twice.
                        for (long id : topicModuleIds) {
                            if (id == skill.id) {
                                if (examModuleList.size() > 0) {
                                    if (examModuleList.size() > 1) {
                                        skill.modules.add(examModuleList.get(0));
                                        skill.modules.add(examModuleList.get(1));
                                    } else {
                                        skill.modules.add(examModuleList.get(0));
                                    }
                                    recommendSkillList.add(skill);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // Sorts the stored list itself by RecommendSkill's natural ordering; only the
                    // first two entries are considered.
                    Collections.sort(localSkillList);
                    // A skill with no modules is skipped but still uses one of the two slots, so
                    // the result can hold zero, one or two skills.
                    for (int i = 0; i < 2 && i < localSkillList.size(); i++) {
                        RecommendSkill skill = localSkillList.get(i);
                        List<RecommendSkill.ExamModule> examModuleList = new ArrayList<>();
                        if (skill.modules != null && skill.modules.size() > 0) {
                            Collections.sort(skill.modules);
                            examModuleList.addAll(skill.modules);
                            skill.modules.clear();
                            if (examModuleList.size() > 1) {
                                skill.modules.add(examModuleList.get(0));
                                skill.modules.add(examModuleList.get(1));
                            } else {
                                skill.modules.add(examModuleList.get(0));
                            }
                            recommendSkillList.add(skill);
                        }
                    }
                }
            }
        }
        return recommendSkillList;
    }

    /**
     * Exact string matches only; a name made only of digits returns an empty list at once. Any
     * unmatched name also gives an empty list. Some names map to two chapters, and two different
     * names share one chapter.
     */
    public static List<String> getChapterList(String skillName) {
        List<String> chapterList = new ArrayList<>();
        if (TextUtils.isDigitsOnly(skillName)) {
            return chapterList;
        }
        if (skillName.equals("驾照与车辆")) {
            chapterList.add("驾驶证和机动车管理规定");
        } else if (skillName.equals("交通信号")) {
            chapterList.add("道路通行条件及通行规定");
        } else if (skillName.equals("道路通行规定")) {
            chapterList.add("道路通行条件及通行规定");
        } else if (skillName.equals("违法与事故")) {
            chapterList.add("道路交通安全违法行为及处罚");
            chapterList.add("道路交通事故处理相关规定");
        } else if (skillName.equals("车辆基础")) {
            chapterList.add("机动车基础知识");
        } else if (skillName.equals("安全驾驶操作")) {
            chapterList.add("安全行车常识");
            chapterList.add("文明行车常识");
        } else if (skillName.equals("交通信号辨识")) {
            chapterList.add("道路交通信号在交通场景中的综合应用");
        } else if (skillName.equals("特殊路段驾驶")) {
            chapterList.add("恶劣气象和复杂道路条件下安全驾驶常识");
        } else if (skillName.equals("避险与急救")) {
            chapterList.add("紧急情况下避险常识");
            chapterList.add("交通事故救护及常见危险化学品处置常识");
        } else if (skillName.equals("事故案例分析")) {
            chapterList.add("典型事故案例分析");
        }
        return chapterList;
    }
}
