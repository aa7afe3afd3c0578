// Stand-in for PictureSelector (wildma, not on Maven Central): a plain picker with no screen of its own. It picks
// the newest picture (.jpg/.jpeg/.png) in the shared Pictures directory
// (Environment.getExternalStoragePublicDirectory(DIRECTORY_PICTURES)), where a test places one, and hands its path
// to the caller's onActivityResult(requestCode, RESULT_OK, data) as the extra "image_Path". With no picture there
// the pick is cancelled: onActivityResult(requestCode, RESULT_CANCELED, null).
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PictureSelector {
    public static final String PICTURE_PATH = "image_Path";

    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /**
     * Picks a picture as described above. No cropping: the picture is returned as it is (the app asks for none).
     */
    public void selectPicture(boolean cropEnabled, int cropWidth, int cropHeight, int ratioWidth, int ratioHeight) {
        File picture = newestPicture(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Intent data = null;
        if (picture != null) {
            data = new Intent();
            data.putExtra(PICTURE_PATH, picture.getAbsolutePath());
        }
        int resultCode = picture != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        Intent result = data;
        new Handler(Looper.getMainLooper()).post(() -> deliver(resultCode, result));
    }

    private static File newestPicture(File dir) {
        File[] files = dir.listFiles((d, name) -> {
            String lower = name.toLowerCase();
            return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
        });
        File newest = null;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    /** Calls the activity's (protected) onActivityResult, as the picker screen would on its return. */
    private void deliver(int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
