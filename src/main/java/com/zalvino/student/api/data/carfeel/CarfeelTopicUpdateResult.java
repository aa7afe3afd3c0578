/*
 * Pairs an isNeedUpdate flag with a long version number.
 */
package com.zalvino.student.api.data.carfeel;

public class CarfeelTopicUpdateResult {
    public boolean isNeedUpdate;
    public long version;
}
