/*
 * Serializable tree of topics, each with a start time, a duration, a qName and a list of options
 * holding an ondex and an oimage string. options is the only field that can be replaced after
 * filling, through setOptions.
 */
package com.zalvino.student.api.data.skill;

import java.io.Serializable;
import java.util.List;

public class SkillJsonDataEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<TopicsBean> topics;

    /**
     * Each nested type is Serializable too, because writing the outer object writes every list
     * element and would throw NotSerializableException for one that is not.
     */
    public static class TopicsBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private int startT;
        private int duration;
        private String qName;
        private List<OptionsBean> options;

        public static class OptionsBean implements Serializable {
            private static final long serialVersionUID = 1L;
            private int ondex;
            private String oimage;

            public int getOndex() {
                return ondex;
            }

            public String getOimage() {
                return oimage;
            }
        }

        public int getStartT() {
            return startT;
        }

        public int getDuration() {
            return duration;
        }

        public String getQName() {
            return qName;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public void setOptions(List<OptionsBean> options) {
            this.options = options;
        }
    }

    public List<TopicsBean> getTopics() {
        return topics;
    }
}
