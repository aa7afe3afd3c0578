/*
 * Pager adapter over a list of ready-made fragments with titles. add appends one and notifies the
 * pager, getItem hands back the stored fragment, and getPageTitle returns its title.
 */
package com.zalvino.lib.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面为现成 Fragment（带标题）的 FragmentStatePagerAdapter
 */
public class SimpleFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final List<FragmentBean> mFragmentBeans = new ArrayList<>();

    public SimpleFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Pages can only be appended; nothing here removes or reorders them, and getItemPosition keeps
     * its default, so existing pages are not rebuilt.
     */
    public void add(FragmentBean fragmentBean) {
        mFragmentBeans.add(fragmentBean);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The same fragment instance is returned each time the pager asks for this position.
        return mFragmentBeans.get(position).fragment;
    }

    @Override
    public int getCount() {
        return mFragmentBeans.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentBeans.get(position).title;
    }

    public static class FragmentBean {
        private final Fragment fragment;
        private final String title;

        public FragmentBean(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }
}
