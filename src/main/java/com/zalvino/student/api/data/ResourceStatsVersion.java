/*
 * Three long version numbers for topics, images and videos.
 */
package com.zalvino.student.api.data;

public class ResourceStatsVersion {
    public long topic_version;
    public long image_version;
    public long video_version;
}
