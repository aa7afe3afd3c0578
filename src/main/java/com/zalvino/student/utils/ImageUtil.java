package com.zalvino.student.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zalvino.student.app.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Photo bytes to and from files (class-hour photos are kept as bytes in the database).
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * The file's bytes, or null when there is no path or it cannot be read.
     */
    public static byte[] image2byte(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file);
             ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length())) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "image2byte " + path, e);
            return null;
        }
    }

    /**
     * Writes the bytes to a new jpg file in the app's cache dir and returns its path; null when
     * there are no bytes or writing fails.
     */
    public static String byte2file(byte[] data) {
        if (data == null) {
            return null;
        }
        File file = new File(App.getInstance().getCacheDir(), UUID.randomUUID().toString() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "byte2file", e);
            return null;
        }
    }
}
