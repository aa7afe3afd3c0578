/*
 * Read-only int setting that only reflection can fill, since it has no setter.
 */
package com.zalvino.student.api.data;

public class AppEvaluateConfig {
    private int disableevaluate;

    public int getDisableevaluate() {
        return disableevaluate;
    }
}
