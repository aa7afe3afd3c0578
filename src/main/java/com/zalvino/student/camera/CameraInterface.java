package com.zalvino.student.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.zalvino.student.camera.view.CameraSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Opens the camera (the front one when there is one, for the face photo), previews into a
 * CameraSurfaceView, takes one picture and keeps it in memory until it is saved or cleaned.
 */
public class CameraInterface {

    private static final String TAG = CameraInterface.class.getSimpleName();

    /**
     * 0: previewing or not started; 1: a picture was taken and the preview is frozen.
     */
    public static int flag = 0;
    /**
     * True when the last open attempt found no usable camera.
     */
    public static boolean isNoCamera = false;

    private static CameraInterface sInstance;

    private Context mContext;
    private Camera mCamera;
    private int mCameraId = -1;
    private boolean mIsPreviewing = false;
    private Bitmap mBitmap;

    private CameraInterface(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized CameraInterface getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CameraInterface(context);
        }
        return sInstance;
    }

    public interface OpenCameraListener {
        void onOpenCamera();
    }

    /**
     * Opens the camera, then calls the listener. The listener is not called when no camera opens.
     */
    public synchronized void doOpenCamera(OpenCameraListener listener) {
        releaseCamera();
        try {
            mCameraId = findCameraId();
            mCamera = mCameraId >= 0 ? Camera.open(mCameraId) : Camera.open();
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            mCamera = null;
        }
        isNoCamera = mCamera == null;
        if (mCamera != null && listener != null) {
            listener.onOpenCamera();
        }
    }

    private static int findCameraId() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    /**
     * Starts the preview on the holder. previewRate is height/width of the screen; a value of 0
     * or less keeps the camera's default preview size.
     */
    public synchronized void doStartPreview(SurfaceHolder holder, float previewRate) throws IOException {
        if (mCamera == null) {
            return;
        }
        if (mIsPreviewing) {
            mCamera.stopPreview();
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (previewRate > 0) {
            Camera.Size size = closestSize(parameters.getSupportedPreviewSizes(), previewRate);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            size = closestSize(parameters.getSupportedPictureSizes(), previewRate);
            if (size != null) {
                parameters.setPictureSize(size.width, size.height);
            }
            mCamera.setParameters(parameters);
        }
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewDisplay(holder);
        mCamera.startPreview();
        mIsPreviewing = true;
        flag = 0;
    }

    private static Camera.Size closestSize(List<Camera.Size> sizes, float rate) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Camera sizes are landscape: width is the long side.
            float diff = Math.abs((float) size.width / size.height - rate);
            if (diff < bestDiff || (diff == bestDiff && best != null && size.width > best.width)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Takes one picture, freezes the preview and shows the picture in the preview image.
     */
    public synchronized void doTakePicture(CameraSurfaceView surfaceView, ImageView previewImage,
                                           CameraSurfaceView.OnTakePictureEndCallback callback) {
        if (mCamera == null || !mIsPreviewing) {
            return;
        }
        mCamera.takePicture(null, null, (data, camera) -> {
            cleanMemory();
            if (data != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                mBitmap = bitmap == null ? null : rotate(bitmap);
            }
            camera.stopPreview();
            mIsPreviewing = false;
            flag = 1;
            if (previewImage != null && mBitmap != null) {
                previewImage.setImageBitmap(mBitmap);
                previewImage.setVisibility(View.VISIBLE);
            }
            if (callback != null) {
                callback.onTakePictureEndCallback();
            }
        });
    }

    private Bitmap rotate(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        if (mCameraId >= 0) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, info);
            matrix.postRotate(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
        } else {
            matrix.postRotate(90);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the last picture as a JPEG file in the app's cache folder. Returns null when there
     * is no picture or the write fails.
     */
    public File savePicture() {
        Bitmap bitmap = mBitmap;
        if (bitmap == null) {
            return null;
        }
        File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file;
        } catch (IOException e) {
            Log.e(TAG, "save picture failed", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Drops the picture held in memory.
     */
    public void cleanMemory() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    public synchronized void onDestroy() {
        releaseCamera();
        cleanMemory();
        flag = 0;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            if (mIsPreviewing) {
                mCamera.stopPreview();
            }
            mCamera.release();
            mCamera = null;
        }
        mIsPreviewing = false;
    }
}
