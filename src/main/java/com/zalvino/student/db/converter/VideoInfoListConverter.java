/*
 * greenDAO converter that writes the video list as JSON text with Gson. The TypeToken keeps the
 * element type through erasure, so elements come back as VideoInfo objects.
 */
package com.zalvino.student.db.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvino.student.common.entity.VideoInfo;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

/** 题目视频列表，以 JSON 文本存入一列。 */
public class VideoInfoListConverter implements PropertyConverter<ArrayList<VideoInfo>, String> {

    private final Gson gson = new Gson();

    @Override
    public ArrayList<VideoInfo> convertToEntityProperty(String databaseValue) {
        return gson.fromJson(databaseValue, new TypeToken<ArrayList<VideoInfo>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(ArrayList<VideoInfo> entityProperty) {
        return gson.toJson(entityProperty);
    }
}
