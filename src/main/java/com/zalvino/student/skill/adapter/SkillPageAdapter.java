/*
 * Serves a caller-supplied fragment list to a pager by position. A null list reports zero pages,
 * and getItem expects a position below that count.
 */
package com.zalvino.student.skill.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 驾培技能适配器 <br>
 */
public class SkillPageAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFraList = new ArrayList<>();

    public SkillPageAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        this.mFraList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mFraList.get(position);
    }

    @Override
    public int getCount() {
        return mFraList == null ? 0 : mFraList.size();
    }
}
