package com.zalvino.student.common.widget;

import android.content.Context;

import com.xw.ext.weixin.ui.SelectSceneDialog;

/**
 * The app's WeChat share picker (friend / timeline): the bottom scene dialog of the WeChat lib.
 */
public class CustomWXShareDialog extends SelectSceneDialog {

    public CustomWXShareDialog(Context context) {
        super(context);
    }
}
