/*
 * Page fragment for browsing collected topics, built by newInstance with the topic, its index, the
 * total count and the mode stored in its arguments. Its collection check writes to the database
 * when needed, so the shown topic ends up marked as collected.
 */
package com.zalvino.student.topic.view;

import android.os.Bundle;

import com.zalvino.student.db.DaoManager;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;

public class TopicCollectionBrowseFragment extends BasicTopicFragment {


    public static TopicCollectionBrowseFragment newInstance(Topic topic, int index,
                                                            int allTopicSize, boolean studyMode) {
        TopicCollectionBrowseFragment fragment = new TopicCollectionBrowseFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_TOPIC", topic);
        args.putBoolean("ARG_MODE", studyMode);
        args.putInt("ARG_INDEX", index);
        args.putInt("ARG_TOTAL_COUNT", allTopicSize);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 是否收藏
     */
    @Override
    protected void initIsCollected() {
        if (mTopic != null) {
            TopicExtra topicExtra = DaoManager.getInstance().getTopicExtraByTopicId(mTopic.id);
            // If there is no stored extra, or it is not flagged, the topic is saved as collected
            // and the view refreshed through updateIsCollected; a flagged one only sets the flag,
            // with no database write.
            if (topicExtra == null || !topicExtra.collected) {
                DaoManager.getInstance().updateTopicIsCollected(mTopic.id, true);
                updateIsCollected();
            } else {
                setIsCollected(true);
            }
        }
    }
}
