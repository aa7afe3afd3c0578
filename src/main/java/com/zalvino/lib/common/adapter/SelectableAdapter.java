/*
 * Multi-select list adapter that keeps selected positions in a SparseBooleanArray. onItemClick
 * flips one position, requests a redraw and then tells the listener. Subclasses can override
 * onItemClick and setSelectedWithoutNotify to change the rules, as the single-select subclass
 * does. clear() drops the selection together with the data.
 */
package com.zalvino.lib.common.adapter;

import android.util.SparseBooleanArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 可多选的列表适配器：点击条目切换其选中状态。
 * 绑定时先 setData 再按 isSelected(position) 调用 ViewHolder.setSelected。
 */
public abstract class SelectableAdapter<T, VH extends SelectableAdapter.SelectableViewHolder<T>> extends BaseAdapter<T, VH> {

    /**
     * 选中的位置
     */
    protected final SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    private OnItemSelectChangeListener mOnItemSelectChangeListener;

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.setSelected(isSelected(position));
        // This is set after the superclass bind, so it replaces any click handler that call put on
        // itemView; -1 positions from removed holders are ignored.
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition >= 0) {
                onItemClick(v, adapterPosition);
            }
        });
    }

    /**
     * 条目被点击：切换选中状态，刷新该条目并通知监听器
     */
    protected void onItemClick(View v, int position) {
        boolean selected = !isSelected(position);
        setSelectedWithoutNotify(position, selected);
        // The state is updated and a redraw requested before the listener runs, so isSelected and
        // getSelectedItems already reflect the click inside the listener.
        notifyDataSetChanged();
        dispatchSelectChange(v, position, selected);
    }

    protected void dispatchSelectChange(View v, int position, boolean selected) {
        if (mOnItemSelectChangeListener != null) {
            mOnItemSelectChangeListener.onSelectChange(v, this, position, selected);
        }
    }

    public boolean isSelected(int position) {
        // Missing keys read as false; only true entries are ever stored, because deselecting
        // deletes the key.
        return mSelectedPositions.get(position, false);
    }

    /**
     * 只改选中状态，不刷新界面、不通知监听器
     */
    public void setSelectedWithoutNotify(int position, boolean selected) {
        if (selected) {
            mSelectedPositions.put(position, true);
        } else {
            mSelectedPositions.delete(position);
        }
    }

    /**
     * 按位置顺序返回选中的数据
     */
    public List<T> getSelectedItems() {
        List<T> items = new ArrayList<>();
        // Scans positions 0 to getItemCount() - 1 in order, so stored positions at or past the end
        // are ignored.
        for (int i = 0; i < getItemCount(); i++) {
            if (isSelected(i)) {
                items.add(getItem(i));
            }
        }
        return items;
    }

    /**
     * 清空数据时一并清空选中状态
     */
    @Override
    public void clear() {
        // Keys are list positions, not items, so they are cleared first to keep an old selection
        // off new data at the same positions.
        mSelectedPositions.clear();
        super.clear();
    }

    public void setOnItemSelectChangeListener(OnItemSelectChangeListener onItemSelectChangeListener) {
        mOnItemSelectChangeListener = onItemSelectChangeListener;
    }

    public interface OnItemSelectChangeListener {
        void onSelectChange(View v, SelectableAdapter adapter, int position, boolean isSelected);
    }

    public static abstract class SelectableViewHolder<T> extends BaseAdapter.BaseViewHolder<T> {

        public SelectableViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 显示选中状态，默认设在 itemView 上
         */
        public void setSelected(boolean selected) {
            itemView.setSelected(selected);
        }

        public boolean isSelected() {
            return itemView.isSelected();
        }
    }
}
