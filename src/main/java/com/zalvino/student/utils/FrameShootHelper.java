/*
 * Grabs one frame of a video off the main thread and shows it in an ImageView. doFrameShoot starts
 * a thread running FrameShootRunnable, which opens the url with MediaMetadataRetriever, reads a
 * frame and posts it to the handler as a MSG_FRAME_SHOOT message. The handler's callback then sets
 * the bitmap on the view. The view is held only through a weak reference, so once it has been
 * collected the frame is dropped.
 */
package com.zalvino.student.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 获取视频第一帧
 */
public class FrameShootHelper {
    private static final int MSG_FRAME_SHOOT = 1;
    private WeakReference<ImageView> weakReference;
    private String url;
    private Handler handler;

    public FrameShootHelper(ImageView view, String url) {
        weakReference = new WeakReference<>(view);
        this.url = url;
        // Handler() binds to the looper of the constructing thread, so construct this on the UI
        // thread for the callback to touch the view there. The callback field is already set here
        // because field initializers run before the constructor body.
        handler = new Handler(callback);
    }

    public void doFrameShoot() {
        new Thread(new FrameShootRunnable()).start();
    }

    private final Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_FRAME_SHOOT) {
                Object obj = msg.obj;
                if (obj instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    ImageView view = weakReference.get();
                    if (view != null) {
                        view.setImageBitmap(bitmap);
                    }
                }
            }
            return false;
        }
    };

    private class FrameShootRunnable implements Runnable {

        @Override
        public void run() {
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                // 使用带请求头的重载初始化数据源
                retriever.setDataSource(url, new HashMap());
                Bitmap bitmap = retriever.getFrameAtTime();//获得视频第一帧的Bitmap对象
                // When no frame can be read nothing is posted, and the view keeps its current
                // image.
                if (bitmap != null) {
                    handler.sendMessage(handler.obtainMessage(MSG_FRAME_SHOOT, bitmap));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
