/*
 * Holds a list of topic entries for special practice, each a TopicBean with four string fields:
 * _id, knge, sub and velty. The outer list is the only state, and callers read or replace it
 * through getTopic and setTopic.
 */
package com.zalvino.student.api.data.study;

import java.util.ArrayList;
import java.util.List;

/**
 * 专项练习
 */

public class SpecialProjectStudyEntity {

        /**
         * Starts as an empty ArrayList, so getTopic returns a non-null list unless setTopic is
         * given null.
         */
        private List<TopicBean> topic = new ArrayList<>();

        public List<TopicBean> getTopic() {
            return topic;
        }

        public void setTopic(List<TopicBean> topic) {
            this.topic = topic;
        }

        public static class TopicBean {

            private String _id;
            private String knge;
            private String sub;
            private String velty;

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public String getKnge() {
                return knge;
            }

            public void setKnge(String knge) {
                this.knge = knge;
            }

            public String getSub() {
                return sub;
            }

            public void setSub(String sub) {
                this.sub = sub;
            }

            public String getVelty() {
                return velty;
            }

            public void setVelty(String velty) {
                this.velty = velty;
            }
        }
}
