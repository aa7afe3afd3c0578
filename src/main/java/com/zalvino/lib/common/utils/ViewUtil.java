/*
 * Frees the bitmap behind an ImageView: the drawable is detached first, and only a
 * BitmapDrawable's bitmap is recycled.
 */
package com.zalvino.lib.common.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * View 工具
 */
public class ViewUtil {

    /**
     * 取下 ImageView 上的图片并回收其 Bitmap
     */
    public static void recycleImageView(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // Detaching before recycle matters, because drawing a recycled Bitmap throws.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
