/*
 * greenDAO converter that writes the image list as JSON text with Gson. The TypeToken keeps the
 * element type through erasure, so elements come back as TopicImage objects.
 */
package com.zalvino.student.db.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvino.student.topic.entity.TopicImage;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

/** 题目配图列表，以 JSON 文本存入一列。 */
public class TopicImageListConverter implements PropertyConverter<ArrayList<TopicImage>, String> {

    private final Gson gson = new Gson();

    @Override
    public ArrayList<TopicImage> convertToEntityProperty(String databaseValue) {
        return gson.fromJson(databaseValue, new TypeToken<ArrayList<TopicImage>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(ArrayList<TopicImage> entityProperty) {
        return gson.toJson(entityProperty);
    }
}
