/*
 * Pairs an int status with a url string.
 */
package com.zalvino.student.api.data.carfeel;

public class LatestCarfeelTopicInfo {
    public int status;
    public String url;
}
