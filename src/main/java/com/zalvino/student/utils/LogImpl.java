/*
 * Sends LogUtil's calls to android.util.Log. Each level has a tagged form and an untagged form.
 * The untagged form passes the fixed tag and the same arguments to the tagged form, and both build
 * the text through format.
 */
package com.zalvino.student.utils;

import android.util.Log;

import com.zalvino.lib.common.utils.LogUtil;

/**
 * The app's log backend for LogUtil. The message is formatted only when arguments are given, so
 * a plain message may contain '%'.
 */
public class LogImpl implements LogUtil.LogInterface {

    /**
     * The tag used by every untagged overload.
     */
    private static final String TAG = "xsj";

    private static String format(String format, Object... args) {
        if (format == null) {
            // A null format logs the literal text "null" rather than passing null on to Log.
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        // For example, "%d items" with the argument 3 gives "3 items". A bad format specifier
        // makes String.format throw IllegalFormatException.
        return String.format(format, args);
    }

    @Override
    public void v(String tag, String format, Object... args) {
        Log.v(tag, format(format, args));
    }

    @Override
    public void v(String format, Object... args) {
        // The varargs array is passed on unchanged, so the no-argument check in format still
        // applies.
        v(TAG, format, args);
    }

    @Override
    public void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    @Override
    public void d(String format, Object... args) {
        d(TAG, format, args);
    }

    @Override
    public void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    @Override
    public void i(String format, Object... args) {
        i(TAG, format, args);
    }

    @Override
    public void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    @Override
    public void w(String format, Object... args) {
        w(TAG, format, args);
    }

    @Override
    public void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    @Override
    public void e(String format, Object... args) {
        e(TAG, format, args);
    }
}
