/*
 * Serializable, read-only tree: a part and a remark with skills, each skill holding a progress
 * value and modules with progress and ratio. The fields are private with no setters, so only
 * reflection fills them.
 */
package com.zalvino.student.api.data.skill;

import java.io.Serializable;
import java.util.ArrayList;

public class SkillSubjectDataEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int part;
    private String remark;
    /**
     * Declared as ArrayList, which is a serializable class, so the list itself can be written
     * along with its elements.
     */
    private ArrayList<SkillsBean> skills;

    public static class SkillsBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private int progress;
        private ArrayList<ModulesBean> modules;

        public static class ModulesBean implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * The module id is a long while the enclosing skill's id is an int.
             */
            private long id;
            private int progress;
            private int ratio;

            public long getId() {
                return id;
            }

            public int getProgress() {
                return progress;
            }

            public int getRatio() {
                return ratio;
            }
        }

        public int getId() {
            return id;
        }

        public int getProgress() {
            return progress;
        }

        public ArrayList<ModulesBean> getModules() {
            return modules;
        }
    }

    public int getPart() {
        return part;
    }

    public String getRemark() {
        return remark;
    }

    public ArrayList<SkillsBean> getSkills() {
        return skills;
    }
}
