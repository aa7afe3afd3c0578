/*
 * Supplies a fixed two-page pager. Position 0 gets a SkillHomeListFragment and any other position
 * a SkillSubjectFragment.
 */
package com.zalvino.student.skill.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvino.student.skill.fragment.SkillHomeListFragment;
import com.zalvino.student.skill.fragment.SkillSubjectFragment;

import java.util.HashMap;

/**
 * 驾培技能适配器 <br>
 */
public class SkillHomePageAdapter extends FragmentPagerAdapter {

    private final HashMap<Integer, Fragment> mFraList = new HashMap<>();

    public SkillHomePageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Creates the page on its first request and caches it by position, so later calls return
        // the same instance.
        if (!mFraList.containsKey(position)) {
            mFraList.put(position, position == 0 ? SkillHomeListFragment.newInstance() : SkillSubjectFragment.newInstance());
        }
        return mFraList.get(position);
    }

    @Override
    public int getCount() {
        // The count is fixed, so getItem is asked only for positions 0 and 1.
        return 2;
    }
}
