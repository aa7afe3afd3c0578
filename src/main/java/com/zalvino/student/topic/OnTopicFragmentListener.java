package com.zalvino.student.topic;

import com.zalvino.student.topic.entity.Topic;

/**
 * Implemented by the screens that host question pages.
 */
public interface OnTopicFragmentListener {

    void onAnswerTopic(Topic topic, int position, boolean isCorrect);

    /**
     * The pager's current page, so a page knows whether it is the visible one.
     */
    int getCurrentPosition();

    void OnBlankAreaClick(int position);

    void showTopicsChapter();
}
