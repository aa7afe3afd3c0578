/*
 * Supplies one ErrorTopicFragment per ErrorTopic to a ViewPager, numbering pages from 1 and
 * passing along the current model value.
 */
package com.zalvino.student.errortopic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.errortopic.fragment.ErrorTopicFragment;

import java.util.List;

public class ErroropicPagerAdapter extends FragmentPagerAdapter {

    private List<ErrorTopic> topics;
    private int model;

    public ErroropicPagerAdapter(FragmentManager fm, List<ErrorTopic> topics) {
        super(fm);
        this.topics = topics;
        for (ErrorTopic topic : topics) {
        }
    }

    public void setModel(int model) {
        this.model = model;
    }

    /**
     * The topic's _id is the key FragmentPagerAdapter uses to tag and look up its fragments, so a
     * fragment follows its topic rather than its position.
     */
    @Override
    public long getItemId(int position) {
        return topics.get(position).get_id();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as removed on notifyDataSetChanged
        // and add it again.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int i) {
        // Page numbers are 1-based, so position 0 gives number 1. The model is read only here, so
        // setModel reaches only fragments built after it.
        return ErrorTopicFragment.newInstance(topics.get(i), i + 1, model);
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }
}
