/*
 * Serves parallel lists of fragments and titles to a pager by position. The fragment list alone
 * sets the page count, and a null fragment list gives zero.
 */
package com.zalvino.student.skill.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PageTitleAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFraList = new ArrayList<>();
    private ArrayList<String> mTitleFraList = new ArrayList<>();

    public PageTitleAdapter(FragmentManager fm, ArrayList<Fragment> list, ArrayList<String> list1) {
        super(fm);
        this.mFraList= list;
        this.mTitleFraList= list1;
    }

    @Override
    public Fragment getItem(int position) {
        return mFraList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the second list at the same index, so that list needs an entry for
        // every fragment position.
        return mTitleFraList.get(position);
    }

    @Override
    public int getCount() {
        return mFraList == null ? 0 : mFraList.size();
    }
}
