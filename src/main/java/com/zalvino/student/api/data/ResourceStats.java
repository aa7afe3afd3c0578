/*
 * Groups a replace flag, a version number and an id list for each of images, videos and topics;
 * unset lists stay null.
 */
package com.zalvino.student.api.data;

import java.util.List;

public class ResourceStats {

    public boolean image_replace;
    public int image_version;
    public List<Long> image_ids;
    public boolean video_replace;
    public int video_version;
    public List<Long> video_ids;
    public boolean topic_replace;
    public int topic_version;
    public List<Long> topic_ids;
}
