/*
 * Generic RecyclerView adapter that owns a list of items and keeps the view in step by calling the
 * matching notify method after each add, remove or clear. onBindViewHolder hands the item at each
 * position to the holder's setData, so subclasses only create holders and fill them.
 * BaseViewHolder can wire a whole-row click that reports the clicked view's tag and its adapter
 * position. A static helper clamps negative boxed numbers to zero.
 */
package com.xw.ext.weixin.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseAdapter<T, VH extends BaseAdapter.BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {

    protected List<T> datas = new ArrayList<T>();

    public void add(T data) {
        datas.add(data);
        // The appended item sits at size-1; e.g. adding to 3 items notifies position 3.
        notifyItemInserted(datas.size()-1);
    }

    public void add(int position, T data) {
        datas.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * Bulk additions call notifyDataSetChanged, which rebinds every row instead of animating
     * single inserts.
     */
    public void addAll(List<T> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void addAll(T[] datas) {
        this.datas.addAll(Arrays.asList(datas));
        notifyDataSetChanged();
    }

    public void clear() {
        this.datas.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        this.datas.remove(position);
        notifyItemRemoved(position);
    }

    public List<T> getAll() {
        // Returns the backing list itself. Changes made through it skip every notify call and
        // leave the view stale until the next notify.
        return this.datas;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Object data, int position);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.setData(getItem(position));
    }

    public T getItem(int position) {
        return this.datas.get(position);
    }

    @Override
    public int getItemCount() {
        return this.datas.size();
    }

    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public BaseViewHolder(final View itemView, final OnItemClickListener onItemClickListener) {
            super(itemView);
            if(onItemClickListener != null)
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets the view's tag, not the bound item, so subclasses that
                        // want the item must set it as the tag. The position can be
                        // RecyclerView.NO_POSITION if the holder is not bound at click time.
                        Object tag = v.getTag();
                        onItemClickListener.onItemClick(v, tag, getAdapterPosition());
                    }
                });
        }

        private BaseAdapter<T, ? extends BaseViewHolder<T>> adapter;

        BaseAdapter<T, ? extends BaseViewHolder<T>> getAdapter() {
            return this.adapter;
        }

        void setAdapter(BaseAdapter<T, ? extends BaseViewHolder<T>> adapter) {
            this.adapter = adapter;
        }

        protected abstract void setData(T data);
    }

    /**
     * Clamps negatives to zero of the same boxed type. For example, -2.5 gives 0.0, -3 gives 0 and
     * 7 stays 7. Types other than Double, Float, Long, Short and Byte are compared against Integer 0.
     */
    protected static <T extends Comparable> T checkNegativeNum(T num) {
        // Each branch compares with a zero of the matching boxed type because boxed compareTo
        // casts its argument; a Double compared with Integer 0 would throw ClassCastException.
        if(num instanceof Double) {
            return num.compareTo(0d) < 0 ? (T) Double.valueOf(0d) : num;
        }
        if(num instanceof Float) {
            return num.compareTo(0f) < 0 ? (T) Float.valueOf(0f) : num;
        }
        if(num instanceof Long) {
            return num.compareTo(0L) < 0 ? (T) Long.valueOf(0L) : num;
        }
        if(num instanceof Short) {
            return num.compareTo((short) 0) < 0 ? (T) Short.valueOf((short) 0) : num;
        }
        if(num instanceof Byte) {
            return num.compareTo((byte) 0) < 0 ? (T) Byte.valueOf((byte) 0) : num;
        }
        return num.compareTo(0) < 0 ? (T) Integer.valueOf(0) : num;
    }

}
