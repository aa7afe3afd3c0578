/*
 * Pages topics through the library's fragment state pager. Returning POSITION_NONE from
 * getItemPosition makes ViewPager treat every page as changed, so all pages are rebuilt after
 * notifyDataSetChanged.
 */
package com.zalvino.student.insure.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalvino.lib.common.adapter.ArrayFragmentStatePagerAdapter;
import com.zalvino.student.topic.entity.Topic;

public class InsureTopicPagerAdapter extends ArrayFragmentStatePagerAdapter<Topic> {
    public InsureTopicPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
