package com.zalvino.student.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from bytes (greenDAO converters store lists as blobs).
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * Null for null bytes or bytes that do not deserialize.
     */
    public static Object ByteToObject(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, "ByteToObject", e);
            return null;
        }
    }

    /**
     * Null for a null object; the object must be Serializable.
     */
    public static byte[] ObjectToByte(Object obj) {
        if (obj == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
        } catch (IOException e) {
            Log.e(TAG, "ObjectToByte", e);
            return null;
        }
        return bytes.toByteArray();
    }
}
