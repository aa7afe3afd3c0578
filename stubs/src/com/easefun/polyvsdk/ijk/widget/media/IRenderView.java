// Stand-in for the Polyv SDK's ijkplayer widgets (not on Maven Central): the view a player renders into, and the
// callbacks told of its surface and its measuring.
package com.easefun.polyvsdk.ijk.widget.media;

public interface IRenderView {
    void setAspectRatio(int aspectRatio);

    void addRenderCallback(IRenderCallback callback);

    void setMeasureCallback(IMeasureCallback callback);

    interface ISurfaceHolder {
    }

    interface IRenderCallback {
        void onSurfaceCreated(ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(ISurfaceHolder holder);
    }

    interface IMeasureCallback {
        void onMeasure(int width, int height);
    }
}
