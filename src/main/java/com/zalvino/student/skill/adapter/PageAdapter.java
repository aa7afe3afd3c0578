/*
 * Serves a caller-supplied list of fragments to a pager by position. The constructor replaces the
 * initial empty list with the given one. A null list reports a count of zero.
 */
package com.zalvino.student.skill.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PageAdapter extends FragmentPagerAdapter {


    private ArrayList<Fragment> mFraList = new ArrayList<>();

    public PageAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        this.mFraList= list;
    }

    @Override
    public Fragment getItem(int position) {
        // Indexes the list directly, so the position must be below getCount().
        return mFraList.get(position);
    }

    @Override
    public int getCount() {
        return mFraList == null ? 0 : mFraList.size();
    }
}
