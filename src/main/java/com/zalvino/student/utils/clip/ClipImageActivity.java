package com.zalvino.student.utils.clip;

import android.content.Intent;

import com.zalvino.student.common.base.view.BaseActivity;

/**
 * Image-crop screen. The tree only reads its result: the clipped file's path in ClipOptions.
 */
public class ClipImageActivity extends BaseActivity {

    /**
     * Options of a crop, carried in the result intent's extras.
     */
    public static class ClipOptions {

        private static final String EXTRA_OUTPUT_PATH = "clip_output_path";

        private String outputPath;

        public static ClipOptions createFromBundle(Intent intent) {
            ClipOptions options = new ClipOptions();
            options.outputPath = intent.getStringExtra(EXTRA_OUTPUT_PATH);
            return options;
        }

        /**
         * Path of the clipped image file; null when the result has none.
         */
        public String getOutputPath() {
            return outputPath;
        }
    }
}
