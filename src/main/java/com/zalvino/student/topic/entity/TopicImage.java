/*
 * Serializable image entry of a topic, with an id, a position index, its URL and a summary; only
 * the URL is set on construction.
 */
package com.zalvino.student.topic.entity;

import java.io.Serializable;

public class TopicImage implements Serializable {
    private static final long serialVersionUID = -4711775249774427819L;

    public TopicImage(String image_url) {
        this.image_url = image_url;
    }

    /**
     * 图片ID
     */
    public String id;

    public int image_index;
    public String image_url;

    public String summary;
}
