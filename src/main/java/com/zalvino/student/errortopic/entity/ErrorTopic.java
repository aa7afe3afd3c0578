/*
 * Holds a topic the user got wrong: every Topic field plus the user id and how many times it was
 * answered wrong. The full constructor hands the topic fields to Topic in one fixed order and sets
 * the two extra fields itself.
 */
package com.zalvino.student.errortopic.entity;

import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.entity.TopicImage;
import com.zalvino.student.topic.entity.TopicLevel;
import com.zalvino.student.topic.entity.TopicType;

import java.util.ArrayList;

/** A topic the user answered wrong: the topic's fields plus the user and the error count. */
public class ErrorTopic extends Topic {
    private static final long serialVersionUID = 1L;
    /**
     * Public and also reachable through the getter and setter, which read and write this same
     * field.
     */
    public long userid;
    public int error_count;

    public ErrorTopic() {
    }

    /**
     * The argument list puts userid and error_count after id, but the super call leaves them out,
     * so the order of the other arguments must match Topic's constructor.
     */
    public ErrorTopic(Long _id, long id, long userid, int error_count, String name, int type, int subject, TopicType topic_type, String area, String vehicle_type, String content, String summary, int index_, ArrayList<TopicAnswerItem> answer_item, ArrayList<TopicImage> images, ArrayList<VideoInfo> videos, TopicLevel level, long knowledge, long parent_id, int difficulty, String key, String point, int status, String remark, long create_time, long update_time) {
        super(_id, id, name, type, subject, topic_type, area, vehicle_type, content, summary, index_, answer_item, images, videos, level, knowledge, parent_id, difficulty, key, point, status, remark, create_time, update_time);
        this.userid = userid;
        this.error_count = error_count;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public int getError_count() {
        return error_count;
    }

    public void setError_count(int error_count) {
        this.error_count = error_count;
    }
}
