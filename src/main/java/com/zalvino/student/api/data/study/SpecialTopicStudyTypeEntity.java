/*
 * Public list of Deatil entries, each with read-only value, name and remark strings and a selected
 * flag that setSelected changes.
 */
package com.zalvino.student.api.data.study;

import java.util.ArrayList;

public class SpecialTopicStudyTypeEntity {
    public ArrayList<Deatil> details;

    public static class Deatil {
        private String value;
        private String name;
        private String remark;
        /**
         * Defaults to false and is the only field a holder can change.
         */
        private boolean selected;

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
