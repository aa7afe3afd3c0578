/*
 * Sends log calls through one process-wide LogUtil instance to a pluggable LogInterface. Each
 * static level method gets the singleton, looks up the current implementation and passes the tag,
 * format and arguments on unchanged. Until setLogImpl installs another implementation, getLog
 * lazily creates a DefaultLogImpl, which formats the message with String.format and writes it to
 * android.util.Log, using TAG when no tag is given.
 */
package com.zalvino.lib.common.utils;

import android.util.Log;

/**
 *                    App Log 管理
 */
public class LogUtil {

    private static final String TAG = "LogUtil";
    private LogInterface mLogInterface;
    private static LogUtil instance = null;

    /**
     * Returns the single shared instance, creating it on first use while holding the class lock.
     */
    public static LogUtil getInstance() {
        synchronized (LogUtil.class) {
            if (instance == null) {
                synchronized (LogUtil.class) {
                    if (instance == null) {
                        instance = new LogUtil();
                    }
                }
            }
        }

        return instance;
    }

    private LogInterface getLog() {
        // This null check runs on every call, so passing null to setLogImpl makes the next log
        // call fall back to a new DefaultLogImpl.
        if (null == mLogInterface) {
            mLogInterface = new DefaultLogImpl();
        }

        return mLogInterface;
    }

    /**
     * Replaces the implementation for all later calls from any caller. A custom implementation
     * receives the raw format and args and must do its own formatting.
     */
    public static void setLogImpl(LogInterface logimpl) {
        getInstance().mLogInterface = logimpl;
    }

    public static void v(String tag, String format, Object... args) {
        getInstance().getLog().v(tag, format, args);
    }

    public static void v(String format, Object... args) {
        getInstance().getLog().v(format, args);
    }

    public static void d(String tag, String format, Object... args) {
        getInstance().getLog().d(tag, format, args);
    }

    public static void d(String format, Object... args) {
        getInstance().getLog().d(format, args);
    }

    public static void i(String tag, String format, Object... args) {
        getInstance().getLog().i(tag, format, args);
    }

    public static void i(String format, Object... args) {
        getInstance().getLog().i(format, args);
    }

    public static void w(String tag, String format, Object... args) {
        getInstance().getLog().w(tag, format, args);
    }

    public static void w(String format, Object... args) {
        getInstance().getLog().w(format, args);
    }

    public static void e(String tag, String format, Object... args) {
        getInstance().getLog().e(tag, format, args);
    }

    public static void e(String format, Object... args) {
        getInstance().getLog().e(format, args);
    }

    /**
     * This is an inner, non-static class, so it is created from the singleton inside getLog.
     * Formatting happens here, so format must match args: a literal percent sign must be written
     * as %% or String.format throws.
     */
    private class DefaultLogImpl implements LogInterface {
        @Override
        public void v(String tag, String format, Object... args) {
            Log.v(tag, String.format(format, args));
        }

        @Override
        public void v(String format, Object... args) {
            // The tagless overloads delegate to the tagged ones with TAG, so their messages appear
            // under LogUtil.
            v(TAG, format, args);
        }

        @Override
        public void d(String tag, String format, Object... args) {
            Log.d(tag, String.format(format, args));
        }

        @Override
        public void d(String format, Object... args) {
            d(TAG, format, args);
        }

        @Override
        public void i(String tag, String format, Object... args) {
            Log.i(tag, String.format(format, args));
        }

        @Override
        public void i(String format, Object... args) {
            i(TAG, format, args);
        }

        @Override
        public void w(String tag, String format, Object... args) {
            Log.w(tag, String.format(format, args));
        }

        @Override
        public void w(String format, Object... args) {
            w(TAG, format, args);
        }

        @Override
        public void e(String tag, String format, Object... args) {
            Log.e(tag, String.format(format, args));
        }

        @Override
        public void e(String format, Object... args) {
            e(TAG, format, args);
        }
    }

    public interface LogInterface {
        void v(String tag, String format, Object... args);

        void v(String format, Object... args);

        void d(String tag, String format, Object... args);

        void d(String format, Object... args);

        void i(String tag, String format, Object... args);

        void i(String format, Object... args);

        void w(String tag, String format, Object... args);

        void w(String format, Object... args);

        void e(String tag, String format, Object... args);

        void e(String format, Object... args);
    }



}
