/*
 * Version number plus a list of CarfeelTopic entries.
 */
package com.zalvino.student.api.data.carfeel;

import com.zalvino.student.carfeel.entity.CarfeelTopic;

import java.util.List;

public class CarFeelTopicLib {
    public long version;
    public List<CarfeelTopic> data;
}
