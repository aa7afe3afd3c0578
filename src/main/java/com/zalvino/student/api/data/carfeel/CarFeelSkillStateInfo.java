/*
 * Public nested fields: a list of skills, each with a progress value and a list of modules holding
 * progress, ratio, two counts and a long level.
 */
package com.zalvino.student.api.data.carfeel;

import java.util.List;

public class CarFeelSkillStateInfo {
    public List<SkillsBean> skills;

    public static class SkillsBean {
        public int id;
        public int progress;
        public List<ModulesBean> modules;

        public static class ModulesBean {
            public int id;
            public int progress;
            public int ratio;
            public int num;
            public int snum;
            public long level;
        }
    }
}
