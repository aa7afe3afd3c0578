/*
 * Shows an image from a URL in a popup over a dimmed background, using a zoomable PhotoView
 * centred in a plain LinearLayout. The protected constructor builds the views; the public one then
 * stores the context and loads the image. Tapping the photo, the area beside it or the surrounding
 * layout dismisses the popup.
 */
package com.zalvino.student.topic.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.zalvino.lib.common.view.BasePopupWindow;
import com.zalvino.student.R;
import com.zalvino.student.utils.GlideHelper;

public class PhotoViewPopupWindow extends BasePopupWindow {

    private Context mContext;

    public PhotoViewPopupWindow(Activity context, String imageUrl) {
        this(context);
        // mContext has to be set before setImageUrl, because it is the context passed to the image
        // loader.
        mContext = context;
        setImageUrl(imageUrl);
    }

    private PhotoView mPhotoView;

    protected PhotoViewPopupWindow(Activity context) {
        super(context);
        // window dim alpha
        setDesAlpha(0.3f);
        // create base LinearLayout
        LinearLayout baseLayout = new LinearLayout(context);
        // set gravity for center
        baseLayout.setGravity(Gravity.CENTER);
        baseLayout.setOnClickListener(v -> PhotoViewPopupWindow.this.dismiss());
        // create PhotoView
        mPhotoView = new PhotoView(context);
        mPhotoView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        baseLayout.addView(mPhotoView);
        setContentView(baseLayout);
        setAnimationStyle(R.style.PopupAnim_alpha);

        mPhotoView.setOnPhotoTapListener((view, x, y) -> dismiss());
        mPhotoView.setOnOutsidePhotoTapListener(imageView -> dismiss());
    }

    public void setImageUrl(String imageUrl) {
        GlideHelper.loadIntoView(mContext, imageUrl, mPhotoView, R.drawable.img_default_image);
    }
}
