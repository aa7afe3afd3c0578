/*
 * Abstract base for scanning screens. It opens the default camera once the preview surface exists
 * and the activity is in the foreground, and it releases the camera in onPause and
 * surfaceDestroyed. Preview frames reach onPreviewFrame on the camera callback thread. Each
 * accepted frame is decoded on a new thread, with mDecoding letting only one decode run at a time.
 * Results are posted to the UI thread, where mScanning lets only the first one through to the
 * subclass until restartScan.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Camera QR scanner. Preview frames are decoded with zxing off the UI thread; the first text found
 * stops the scan and goes to onScanQRCodeSuccess. restartScan() scans again. A camera that can't
 * be opened goes to onScanQRCodeOpenCameraError.
 */
public abstract class QRCodeScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    protected View lay_title_bar;
    private SurfaceView sv_preview;

    private Camera mCamera;
    /**
     * onResume reopens the camera only while this is true, because setPreviewDisplay needs a live
     * surface.
     */
    private boolean mSurfaceReady = false;
    /**
     * False after a code is found, until restartScan.
     */
    private volatile boolean mScanning = true;
    /**
     * True while a worker thread decodes, so frames that arrive meanwhile are dropped instead of
     * each starting a thread.
     */
    private volatile boolean mDecoding = false;
    private final MultiFormatReader mReader = new MultiFormatReader();

    public abstract void onScanQRCodeOpenCameraError();

    public abstract void onScanQRCodeSuccess(String result);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scan);
        lay_title_bar = findViewById(com.zalvino.xsj.R.id.lay_title_bar);
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(com.zalvino.xsj.R.id.tv_title)).setText("扫一扫");
        sv_preview = (SurfaceView) findViewById(R.id.sv_preview);
        sv_preview.getHolder().addCallback(this);

        // Restricts decoding to QR codes and reads their text bytes as UTF-8; these hints are
        // reused by every decodeWithState call.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps a camera that is already open from being opened a second time.
        if (mSurfaceReady && mCamera == null) {
            openCamera(sv_preview.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera == null) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        releaseCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            // Camera.open() with no id opens the first back-facing camera and returns null when
            // there is none, hence the check.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new IllegalStateException("no back camera");
            }
            // Only the on-screen preview is rotated; the frames passed to onPreviewFrame keep the
            // sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            onScanQRCodeOpenCameraError();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping, so no frame is delivered for a camera that
            // is being released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mScanning || mDecoding || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Only the luminance plane is read, which takes width*height bytes; a 640x480 frame needs
        // at least 307200. Shorter buffers are skipped.
        if (size == null || data.length < size.width * size.height) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // Set on the camera thread before the worker starts, so the very next frame already sees
        // it.
        mDecoding = true;
        new Thread(() -> {
            String text = decode(data, width, height);
            // Cleared whether or not text was found, so a failed frame lets the next one be tried.
            // Once a code is found, mScanning blocks further results.
            mDecoding = false;
            if (text != null) {
                // Hands the result to the UI thread, so onDecoded and the subclass callback never
                // run on a worker.
                runOnUiThread(() -> onDecoded(text));
            }
        }).start();
    }

    /**
     * Reads a QR code from a YUV (NV21) preview frame; null when there is none.
     */
    private String decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        // The lock keeps reset() from overlapping another decode on the shared reader.
        synchronized (mReader) {
            try {
                Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                return result.getText();
            } catch (ReaderException e) {
                return null;
            } finally {
                // Clears the reader's per-frame state after every attempt, found or not.
                mReader.reset();
            }
        }
    }

    /**
     * A decoded text: the first one while scanning goes to the subclass, later ones are dropped
     * until restartScan.
     */
    protected void onDecoded(String text) {
        // isFinishing drops results that land after the activity began closing. mScanning drops a
        // second result that was already queued.
        if (!mScanning || isFinishing()) {
            return;
        }
        // Cleared before the callback, so a restartScan called inside onScanQRCodeSuccess is not
        // undone.
        mScanning = false;
        onScanQRCodeSuccess(text);
    }

    protected void restartScan() {
        mScanning = true;
    }

    protected void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A single 200 ms pulse; the platform requires the VIBRATE permission for it.
            vibrator.vibrate(200);
        }
    }
}
