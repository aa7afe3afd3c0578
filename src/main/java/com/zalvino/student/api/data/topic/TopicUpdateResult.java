/*
 * Pairs an isNeedUpdate flag with a long version number.
 */
package com.zalvino.student.api.data.topic;

public class TopicUpdateResult {
    public boolean isNeedUpdate;
    public long version;
}
