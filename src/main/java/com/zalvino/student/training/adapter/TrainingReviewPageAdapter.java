/*
 * Supplies one question fragment per page for reviewing training questions, using the data and
 * mode flags kept by TopicPageAdapter.
 */
package com.zalvino.student.training.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalvino.student.topic.adapter.TopicPageAdapter;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.view.BasicTopicFragment;

public class TrainingReviewPageAdapter extends TopicPageAdapter {

    public TrainingReviewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Topic topic = getData(position);
        // Mock-test mode takes precedence and ignores isStudyMode; both branches pass the page
        // position and the total from getCount.
        if (isMockTest) {
            return BasicTopicFragment.newMockTestInstance(topic, position, getCount());
        } else {
            return BasicTopicFragment.newInstance(topic, position, getCount(), isStudyMode);
        }
    }
}
