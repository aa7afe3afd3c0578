// Stand-in for PhotoView (chrisbanes, not on Maven Central): told of a tap on the photo.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x and y are the tap's place on the photo, from 0 to 1. */
    void onPhotoTap(ImageView view, float x, float y);
}
