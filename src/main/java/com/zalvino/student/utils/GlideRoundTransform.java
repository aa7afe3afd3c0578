/*
 * A Glide BitmapTransformation that rounds corners by a fixed radius of 4dp. The radius is turned
 * into pixels once, in the constructor. equals, hashCode and the disk cache key all come from the
 * class id and that pixel radius. Glide's caches therefore treat two instances with the same
 * radius as the same transformation, and instances with different radii as different ones.
 */
package com.zalvino.student.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the image's corners (default radius 4dp).
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.zalvino.student.utils.GlideRoundTransform";

    private final int radiusPx;

    public GlideRoundTransform(Context context) {
        // Density times 4, rounded. For example, density 3.0 gives 12 px and density 1.5 gives 6
        // px.
        this.radiusPx = Math.round(context.getResources().getDisplayMetrics().density * 4);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; only the corners change.
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The radius is added as 4 big-endian bytes after the id, so a different radius gives a
        // different disk cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radiusPx).array());
    }
}
