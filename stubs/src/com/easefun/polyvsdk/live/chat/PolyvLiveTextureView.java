// Stand-in for the Polyv live SDK (not on Maven Central): its PPT view drawn on a TextureView. Only its type is used
// (the live video view checks for it), so it is abstract: nothing here draws.
package com.easefun.polyvsdk.live.chat;

import android.content.Context;
import android.view.TextureView;

public abstract class PolyvLiveTextureView extends TextureView implements IPolyvLivePPTView, IPolyvLiveInnerPPTView {
    public PolyvLiveTextureView(Context context) {
        super(context);
    }
}
