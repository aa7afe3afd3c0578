/*
 * Supplies a ViewPager with one SpecialStudyTopicFragment per topic, built from the topic, its
 * 1-based number and the current model value.
 */
package com.zalvino.student.specialstudy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvino.student.specialstudy.fragment.SpecialStudyTopicFragment;
import com.zalvino.student.topic.entity.Topic;

import java.util.List;

public class SpecialStudyTopicPagerAdapter extends FragmentPagerAdapter {
    private List<Topic> topics;
    private int model;

    public SpecialStudyTopicPagerAdapter(FragmentManager fm, List<Topic> topics) {
        super(fm);
        this.topics = topics;
    }

    public void setModel(int model) {
        this.model = model;
    }

    /**
     * Keying fragments by the topic's _id rather than by position lets the pager's fragment cache
     * follow a topic when the list shifts.
     */
    @Override
    public long getItemId(int position) {
        return topics.get(position).get_id();
    }

    /**
     * POSITION_NONE tells the pager to drop and re-resolve every page on notifyDataSetChanged
     * instead of keeping pages in place.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int i) {
        return SpecialStudyTopicFragment.newInstance(topics.get(i), i + 1, model);
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }
}
