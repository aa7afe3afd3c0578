/*
 * A RecyclerView adapter that shows one item_evaluate row for each string in the given list, and
 * uses ButterKnife to bind each holder to its row view. The list is held by reference, and a null
 * list gives zero rows. A click handler is set on each row when it is bound, and an
 * ItemClickListener can be stored through setItemClickListener.
 */
package com.zalvino.student.mine.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.zalvino.student.R;

import java.util.ArrayList;

public class EvaluateAdapter extends RecyclerView.Adapter {
    private final ArrayList<String> mList;
    private final Activity activity;
    public ItemClickListener itemClickListener;

    public EvaluateAdapter(Activity activity, ArrayList<String> mList) {
        this.activity = activity;
        this.mList = mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new VH(LayoutInflater.from(activity).inflate(R.layout.item_evaluate, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        VH vh = (VH) viewHolder;
        // A new handler replaces the previous one every time a recycled holder is bound to a
        // position.
        vh.itemView.setOnClickListener(v -> {

        });
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void setOnItemClickListener(int position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class VH extends RecyclerView.ViewHolder {

        public VH(@NonNull View itemView) {
            super(itemView);
            // ButterKnife.bind fills any annotated fields of this holder from its item view.
            ButterKnife.bind(this, itemView);
        }
    }
}
