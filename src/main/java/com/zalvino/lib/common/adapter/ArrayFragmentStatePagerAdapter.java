/*
 * Keeps a list of page data for a FragmentStatePagerAdapter. addAll and clear change the list and
 * notify the pager, getCount follows the list size, and subclasses read items with getData.
 */
package com.zalvino.lib.common.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以一组数据为页的 FragmentStatePagerAdapter，子类在 getItem 中用 getData(position) 创建页面
 */
public abstract class ArrayFragmentStatePagerAdapter<T> extends FragmentStatePagerAdapter {

    private final List<T> mDatas = new ArrayList<>();

    public ArrayFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public T getData(int position) {
        return mDatas.get(position);
    }

    public void addAll(List<T> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild its fragments on each
        // notifyDataSetChanged, so the pages match the new list.
        return POSITION_NONE;
    }
}
