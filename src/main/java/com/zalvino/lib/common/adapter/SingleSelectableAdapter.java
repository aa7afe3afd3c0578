/*
 * Narrows SelectableAdapter to one selection by clearing all stored positions before any new
 * selection. onItemClick keeps the parent's order of update, redraw, then listener, but blocks
 * deselecting when mCanSelectNone is false. In that case add and addAll also select position 0
 * when nothing is selected.
 */
package com.zalvino.lib.common.adapter;

import android.view.View;

import java.util.List;

/**
 * 单选列表适配器：最多一个条目处于选中状态，点击其他条目时原选中项取消。
 */
public abstract class SingleSelectableAdapter<T, VH extends SelectableAdapter.SelectableViewHolder<T>> extends SelectableAdapter<T, VH> {

    /**
     * true：可以一个都不选（再次点击选中项会取消选中）；
     * false：有数据时总有一项选中（加入数据后默认选中第一项，点击选中项不取消）
     */
    private final boolean mCanSelectNone;

    public SingleSelectableAdapter() {
        this(true);
    }

    public SingleSelectableAdapter(boolean canSelectNone) {
        mCanSelectNone = canSelectNone;
    }

    @Override
    protected void onItemClick(View v, int position) {
        if (isSelected(position)) {
            if (!mCanSelectNone) {
                return;
            }
            setSelectedWithoutNotify(position, false);
            notifyDataSetChanged();
            dispatchSelectChange(v, position, false);
        } else {
            setSelectedWithoutNotify(position, true);
            notifyDataSetChanged();
            dispatchSelectChange(v, position, true);
        }
    }

    @Override
    public void setSelectedWithoutNotify(int position, boolean selected) {
        if (selected) {
            // Clearing first is what keeps at most one position stored, for clicks and direct
            // calls alike.
            mSelectedPositions.clear();
        }
        super.setSelectedWithoutNotify(position, selected);
    }

    /**
     * 选中的位置，没有时为 -1
     */
    public int getSelectedPosition() {
        // Linear scan; stored positions past the end are ignored and give -1.
        for (int i = 0; i < getItemCount(); i++) {
            if (isSelected(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 选中的数据，没有时为 null
     */
    public T getSelectedItem() {
        int position = getSelectedPosition();
        return position < 0 ? null : getItem(position);
    }

    /**
     * 取消选中并刷新
     */
    public void selectedNone() {
        // Clears even when mCanSelectNone is false; the first item is selected again only on the
        // next add or addAll.
        mSelectedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public void add(T data) {
        super.add(data);
        selectFirstIfNeeded();
    }

    @Override
    public void addAll(List<T> datas) {
        super.addAll(datas);
        selectFirstIfNeeded();
    }

    private void selectFirstIfNeeded() {
        // Picks position 0 only when nothing is selected and there is data; the listener is not
        // told.
        if (!mCanSelectNone && mSelectedPositions.size() == 0 && getItemCount() > 0) {
            setSelectedWithoutNotify(0, true);
            notifyDataSetChanged();
        }
    }
}
