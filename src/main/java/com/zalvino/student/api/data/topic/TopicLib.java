/*
 * Version number plus a list of Topic entries.
 */
package com.zalvino.student.api.data.topic;

import com.zalvino.student.topic.entity.Topic;

import java.util.List;

public class TopicLib {
    public long version;
    public List<Topic> topic_list;
}
