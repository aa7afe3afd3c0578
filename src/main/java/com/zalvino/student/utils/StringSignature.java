/*
 * A Glide Key whose identity is just a string. The disk cache bytes, equals and hashCode all come
 * from that string, so requests with equal strings share cache entries and a new string forces a
 * fresh load. toString is only for reading in logs.
 */
package com.zalvino.student.utils;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A Glide cache signature made of a string (e.g. today's date, so an image is reloaded daily).
 */
public class StringSignature implements Key {

    private final String signature;

    public StringSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // CHARSET is Glide Key's UTF-8 charset, so equal strings always give the same key bytes.
        messageDigest.update(signature.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the string, so two separate instances with equal text are the same key.
        return o instanceof StringSignature && signature.equals(((StringSignature) o).signature);
    }

    @Override
    public int hashCode() {
        return signature.hashCode();
    }

    @Override
    public String toString() {
        return "StringSignature{signature='" + signature + "'}";
    }
}
