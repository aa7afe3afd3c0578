/*
 * Sends every view holder creation to onCreateBasicItemViewHolder, so subclasses implement that
 * method instead; viewType is passed through unchanged.
 */
package com.zalvino.lib.common.adapter;

import android.view.ViewGroup;

/**
 * 列表适配器，子类在 onCreateBasicItemViewHolder 中创建条目的 ViewHolder
 */
public abstract class BaseHeaderAdapter<T, VH extends BaseAdapter.BaseViewHolder<T>> extends BaseAdapter<T, VH> {

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    public abstract VH onCreateBasicItemViewHolder(ViewGroup parent, int viewType);
}
