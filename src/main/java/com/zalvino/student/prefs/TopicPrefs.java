/*
 * A process-wide singleton over a private SharedPreferences file of question-page settings. This
 * class only reads the text size offset, defaulting to 0.
 */
package com.zalvino.student.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvino.student.app.App;

/**
 * Settings of the question pages.
 */
public class TopicPrefs {

    private static final String PREFERENCE_NAME = "prefs_name_topic";

    private static final String PREFS_TEXT_SIZE_OFFSET = "prefs_text_size_offset";

    private static volatile TopicPrefs instance;

    private final SharedPreferences mPrefs;

    /**
     * Double-checked locking on a volatile field, so concurrent first calls still create exactly
     * one instance.
     */
    public static TopicPrefs getInstance() {
        if (instance == null) {
            synchronized (TopicPrefs.class) {
                if (instance == null) {
                    instance = new TopicPrefs();
                }
            }
        }
        return instance;
    }

    private TopicPrefs() {
        mPrefs = App.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Pixels added to the question texts' sizes; 0 by default.
     */
    public float getTextSizeOffset() {
        return mPrefs.getFloat(PREFS_TEXT_SIZE_OFFSET, 0f);
    }
}
