/*
 * Pages through exam topics, building one ExamTopicsPageFragment per position from the topic, its
 * position and the total count; a null list counts as zero pages.
 */
package com.zalvino.student.exam.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvino.student.exam.view.ExamTopicsPageFragment;
import com.zalvino.student.topic.entity.Topic;

import java.util.List;

public class ExamTopicPagerAdapter extends FragmentPagerAdapter {
    private List<Topic> topics;

    public ExamTopicPagerAdapter(FragmentManager fm, List<Topic> topics) {
        super(fm);
        this.topics = topics;
    }

    @Override
    public Fragment getItem(int position) {
        // Passes the list size so each page knows the total count.
        return ExamTopicsPageFragment.newInstance(topics.get(position), position, topics.size());
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }
}
