/*
 * Shows one image per row from a list of URL strings, built on BaseHeaderAdapter. Each row is a
 * plain ImageView created in code, and its holder loads the URL through GlideHelper. The adapter's
 * default image is used both for rows with a null URL and as Glide's fallback, and it can be
 * replaced at runtime.
 */
package com.zalvino.student.misc.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvino.lib.common.adapter.BaseHeaderAdapter;
import com.zalvino.student.R;
import com.zalvino.student.utils.GlideHelper;

/**
 *  显示单个图片的 Adapter
 */
public class ImageListAdapter extends BaseHeaderAdapter<String, ImageListAdapter.SingleImageHolder> {

    // 自定义默认图片
    private int mDefaultImageRes = R.drawable.img_default_image;

    @Override
    public SingleImageHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // 创建一个默认的 ImageView
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // adjustViewBounds together with WRAP_CONTENT height lets the row follow the image's
        // aspect ratio at full width; the max width and height cap how far it can grow.
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(2048);
        imageView.setMaxHeight(10240);
        imageView.setLayoutParams(layoutParams);
        return new SingleImageHolder(imageView);
    }

    /**
     * 设置自己的默认图片
     * @param defaultImageRes 图片资源
     */
    public void setDefaultImageRes(int defaultImageRes) {
        // The holder reads this field each time it binds, so the new image applies to rows bound
        // after the call; rows already on screen change only when rebound.
        this.mDefaultImageRes = defaultImageRes;
    }

    class SingleImageHolder extends BaseHeaderAdapter.BaseViewHolder<String> {

        private ImageView ivPhoto;

        public SingleImageHolder(View itemView) {
            super(itemView);
            // Given any other view type, ivPhoto stays null and setData does nothing.
            if (itemView instanceof ImageView) {
                ivPhoto = (ImageView) itemView;
            }
        }

        @Override
        protected void setData(String data) {
            // A null URL shows the default image instead of loading one.
            if (ivPhoto == null) {
                return;
            }
            if (data == null) {
                ivPhoto.setImageResource(mDefaultImageRes);
                return;
            }

            GlideHelper.loadIntoView(itemView.getContext(),
                    data,
                    ivPhoto,
                    mDefaultImageRes);
        }
    }
}
