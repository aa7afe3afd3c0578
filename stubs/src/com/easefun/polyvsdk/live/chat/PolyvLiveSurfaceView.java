// Stand-in for the Polyv live SDK (not on Maven Central): its PPT view drawn on a SurfaceView. Only its type is used
// (the live video view checks for it), so it is abstract: nothing here draws.
package com.easefun.polyvsdk.live.chat;

import android.content.Context;
import android.view.SurfaceView;

public abstract class PolyvLiveSurfaceView extends SurfaceView implements IPolyvLivePPTView, IPolyvLiveInnerPPTView {
    public PolyvLiveSurfaceView(Context context) {
        super(context);
    }
}
