/*
 * Two separate lists keyed by long id: one gives a count for each id and the other a time for each
 * id. Nothing ties an entry in one list to an entry in the other, so a caller must match the ids
 * itself.
 */
package com.zalvino.student.api.data.errortopic;

import java.util.List;

public class ErrorTopicEntity {
    private List<TopicCountListBean> topicCountList;
    private List<TopicTimeListBean> topicTimeList;

    public static class TopicCountListBean {
        private long id;
        private int count;

        public long getId() {
            return id;
        }

        public int getCount() {
            return count;
        }
    }

    public static class TopicTimeListBean {
        private long id;
        private long time;

        public long getId() {
            return id;
        }

        public long getTime() {
            return time;
        }
    }

    public List<TopicCountListBean> getTopicCountList() {
        return topicCountList;
    }

    public List<TopicTimeListBean> getTopicTimeList() {
        return topicTimeList;
    }
}
