package com.zalvino.student.summary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvino.student.common.base.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the learning summary, in the order they were added.
 */
public class LearningSummaryPagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> mFragmentList = new ArrayList<>();

    public LearningSummaryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends the pages and refreshes the pager. Null is ignored.
     */
    public void addAll(List<BaseFragment> fragments) {
        if (fragments != null) {
            mFragmentList.addAll(fragments);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
