package com.zalvino.student.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface the camera preview is drawn on (see CameraInterface).
 */
public class CameraSurfaceView extends SurfaceView {

    private SurfaceHolder mSurfaceHolder;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setFormat(android.graphics.PixelFormat.TRANSPARENT);
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    /**
     * Called once a picture is taken and shown.
     */
    public interface OnTakePictureEndCallback {
        void onTakePictureEndCallback();
    }
}
