/*
 * RecyclerView adapter that tracks selection itself: in single mode one position (or -1), in multi
 * mode a list of positions in the order they were picked. Item clicks and setSelected calls both
 * go through changeSelected, which applies the change and lets the matching listener veto it; the
 * whole list is then redrawn with notifyDataSetChanged. onBindViewHolder marks itemView as
 * selected or not before handing over to whenBindViewHolder.
 */
package com.zalvino.lib.common.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带单选/多选的 RecyclerView 适配器。点击条目按选择模式切换选中状态；
 * 绑定时先把选中状态设到 itemView（itemView.isSelected()），再调用 whenBindViewHolder。
 */
public abstract class EasyAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public enum SelectMode {
        /**
         * 单选
         */
        SINGLE_SELECT,
        /**
         * 多选，按选中的先后顺序记录
         */
        MULTI_SELECT
    }

    /**
     * 选中状态变化的来源
     */
    public enum Operation {
        /**
         * 用户点击条目
         */
        ORDINARY,
        /**
         * 代码调用 setSelected
         */
        SET_SELECTED
    }

    /**
     * Single and multi state are kept apart; switching modes neither clears nor converts either
     * one.
     */
    private SelectMode mSelectMode = SelectMode.SINGLE_SELECT;
    private boolean mCanCancelSelected = true;
    private int mSingleSelected = -1;
    private final List<Integer> mMultiSelected = new ArrayList<>();
    private OnItemSingleSelectListener mOnItemSingleSelectListener;
    private OnItemMultiSelectListener mOnItemMultiSelectListener;

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.itemView.setSelected(isSelected(position));
        // The handler reads the holder's current adapter position rather than the bound one, and
        // skips -1, which RecyclerView gives for a holder that is no longer in the list.
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition >= 0) {
                onItemClick(adapterPosition);
            }
        });
        whenBindViewHolder(holder, position);
    }

    /**
     * 绑定条目数据；此时 holder.itemView.isSelected() 已是该条目的选中状态
     */
    public abstract void whenBindViewHolder(VH holder, int position);

    public void setSelectMode(SelectMode selectMode) {
        mSelectMode = selectMode;
    }

    /**
     * 单选时再次点击已选中的条目能否取消选中，默认可以
     */
    public void setCanCancelSeleceted(boolean canCancelSelected) {
        mCanCancelSelected = canCancelSelected;
    }

    /**
     * 单选选中的位置，没有时为 -1
     */
    public int getSingleSelected() {
        return mSingleSelected;
    }

    /**
     * 同 getSingleSelected
     */
    public int getSingleSelectedPosition() {
        return mSingleSelected;
    }

    /**
     * 多选选中的位置，按选中先后排列
     */
    public List<Integer> getMultiSelectedPosition() {
        // Returns the adapter's own list, not a copy, so changing the list changes the selection.
        return mMultiSelected;
    }

    /**
     * 选中 position，并通知监听器
     */
    public void setSelected(int position) {
        setSelected(true, true, position);
    }

    /**
     * 选中 position
     *
     * @param isNotify 是否通知监听器（Operation.SET_SELECTED）
     */
    public void setSelected(boolean isNotify, int position) {
        setSelected(true, isNotify, position);
    }

    /**
     * 设置 position 的选中状态
     *
     * @param isSelected 选中或取消
     * @param isNotify   是否通知监听器（Operation.SET_SELECTED）；监听器返回 false 时撤销这次改变
     */
    public void setSelected(boolean isSelected, boolean isNotify, int position) {
        // A null operation is what stops the listener from being asked; the list is redrawn either
        // way, even when nothing changed.
        changeSelected(isNotify ? Operation.SET_SELECTED : null, position, isSelected);
        notifyDataSetChanged();
    }

    public void setOnItemSingleSelectListener(OnItemSingleSelectListener onItemSingleSelectListener) {
        mOnItemSingleSelectListener = onItemSingleSelectListener;
    }

    public void setOnItemMultiSelectListener(OnItemMultiSelectListener onItemMultiSelectListener) {
        mOnItemMultiSelectListener = onItemMultiSelectListener;
    }

    private boolean isSelected(int position) {
        if (mSelectMode == SelectMode.MULTI_SELECT) {
            // Checks only the current mode's state; for example, in single mode a position held in
            // mMultiSelected still reads as not selected.
            return mMultiSelected.contains(position);
        }
        return mSingleSelected == position;
    }

    private void onItemClick(int position) {
        boolean selected = isSelected(position);
        // Only single mode honours mCanCancelSelected; in multi mode, clicking a selected item
        // always deselects it.
        if (selected && mSelectMode == SelectMode.SINGLE_SELECT && !mCanCancelSelected) {
            return;
        }
        changeSelected(Operation.ORDINARY, position, !selected);
        notifyDataSetChanged();
    }

    /**
     * 改变选中状态；operation 不为 null 时通知监听器，监听器返回 false 则恢复原状态
     */
    private void changeSelected(Operation operation, int position, boolean isSelected) {
        if (mSelectMode == SelectMode.MULTI_SELECT) {
            int index = mMultiSelected.indexOf(position);
            // Nothing happens when the position is already in the wanted state, so the listener is
            // not called.
            if (isSelected == (index >= 0)) {
                return;
            }
            if (isSelected) {
                mMultiSelected.add(position);
            } else {
                // index is an int, so this removes by index, not by value.
                mMultiSelected.remove(index);
            }
            if (operation != null && mOnItemMultiSelectListener != null
                    && !mOnItemMultiSelectListener.onItemMultiSelect(operation, position, isSelected)) {
                // 撤销：放回原处或移除
                if (isSelected) {
                    // Integer.valueOf makes this remove the value itself, not the element at index
                    // position.
                    mMultiSelected.remove(Integer.valueOf(position));
                } else if (!mMultiSelected.contains(position)) {
                    // Puts the position back where it was, clamped to the list size. For example,
                    // [3, 7, 5] minus 7 gives [3, 5], and a veto re-inserts 7 at index 1 to give
                    // [3, 7, 5]. The contains check skips this if the listener has already
                    // re-added it.
                    mMultiSelected.add(Math.min(index, mMultiSelected.size()), position);
                }
            }
        } else {
            int old = mSingleSelected;
            if (isSelected == (old == position)) {
                return;
            }
            // Selecting replaces the old position; for example, with 2 selected, clicking 4 gives
            // 4, and a veto restores 2.
            mSingleSelected = isSelected ? position : -1;
            if (operation != null && mOnItemSingleSelectListener != null
                    && !mOnItemSingleSelectListener.onItemSingleSelect(position, isSelected)) {
                mSingleSelected = old;
            }
        }
    }

    public interface OnItemSingleSelectListener {
        /**
         * 选中状态已改变后回调
         *
         * @return false 撤销这次改变
         */
        boolean onItemSingleSelect(int itemPosition, boolean isSelected);
    }

    public interface OnItemMultiSelectListener {
        /**
         * 选中状态已改变后回调（getMultiSelectedPosition 已包含这次改变）
         *
         * @return false 撤销这次改变
         */
        boolean onItemMultiSelect(Operation operation, int itemPosition, boolean isSelected);
    }
}
