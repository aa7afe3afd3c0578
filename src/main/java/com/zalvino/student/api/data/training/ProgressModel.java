/*
 * Pairs a long id with an int progress value.
 */
package com.zalvino.student.api.data.training;

public class ProgressModel {
    public long id;
    public int progress;
}
