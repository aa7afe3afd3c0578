/*
 * A mutable pair of a video URL and its title, with public fields only.
 */
package com.zalvino.student.common.entity;

public class VideoUrlInfo {

    public String url;
    public String title;

}
