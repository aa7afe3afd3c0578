/*
 * Shows a list of image path strings in a RecyclerView, one ImageView per row, each loaded through
 * GlideHelper with a default placeholder drawable. The adapter keeps its own copy of the paths and
 * builds ImageHolder rows from a layout resource. Each holder gets the click listener that is
 * current when it is created, and a tap reports the tapped view and its adapter position.
 */
package com.zalvino.student.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvino.student.R;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    /**
     * The adapter owns this list: the constructors and setPaths copy elements into it, so later
     * changes to the caller's list are not seen here.
     */
    private List<String> paths = new ArrayList<>();
    public static final int VIEW_RESID = R.layout.list_item_image;

    private OnImageViewClickListener onImageClickListener;
    public interface OnImageViewClickListener {
        void onClick(View view, int position);
    }

    public ImageAdapter(List<String> paths) {
        this.paths.addAll(paths);
    }

    public ImageAdapter(List<String> paths, OnImageViewClickListener onImageClickListener) {
        this(paths);
        this.onImageClickListener = onImageClickListener;
    }

    /**
     * Replaces the contents but does not refresh the list; the caller must notify the adapter so
     * the rows rebind.
     */
    public void setPaths(List<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params declared on the layout's root are not
        // applied.
        View view = View.inflate(parent.getContext(), VIEW_RESID, null);

        // The listener is captured per holder here, so a listener set later through
        // setOnImageClickListener reaches only holders created after that call.
        ImageHolder holder = new ImageHolder(view, onImageClickListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        String item = getItem(position);
        GlideHelper.loadIntoView(holder.iv_image.getContext(), item, holder.iv_image, R.drawable.img_default_image);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public String getItem(int position) {
        return paths.get(position);
    }

    public void setOnImageClickListener(OnImageViewClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    class ImageHolder extends RecyclerView.ViewHolder {

        public ImageView iv_image;

        private OnImageViewClickListener listener;

        public ImageHolder(View itemView, OnImageViewClickListener onImageClickListener) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            listener = onImageClickListener;
            iv_image.setOnClickListener(v -> {
                if (listener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or is waiting for layout.
                    listener.onClick(v, getAdapterPosition());
                }
            });
        }

    }

}
