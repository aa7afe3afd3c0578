/*
 * A media browser popup that loads string items beginning with "http" through GlideHelper, passing
 * a default image drawable; every other item goes to the parent's loader.
 */
package com.zalvino.student.common.widget;

import android.content.Context;
import android.widget.ImageView;

import com.zalvino.lib.common.popup.MediaBrowsePopupWindow;
import com.zalvino.student.R;
import com.zalvino.student.utils.GlideHelper;

public class WebPhotoBrowseWindow extends MediaBrowsePopupWindow {
    public WebPhotoBrowseWindow(Context context) {
        super(context);
    }

    @Override
    protected void loadIntoImageView(Object vehicleMedia, ImageView imageView) {
        // The "http" prefix also matches "https"; anything that is not such a string falls through
        // to super.
        if (vehicleMedia instanceof String && ((String) vehicleMedia).startsWith("http")) {
            GlideHelper.loadIntoView(getContext(), (String) vehicleMedia, imageView, R.drawable.img_default_image);
        } else {
            super.loadIntoImageView(vehicleMedia, imageView);
        }
    }
}
