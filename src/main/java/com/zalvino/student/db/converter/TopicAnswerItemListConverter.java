/*
 * greenDAO converter that writes the list as JSON text with Gson and reads it back. The TypeToken
 * keeps the element type, so items come back as TopicAnswerItem objects rather than generic maps.
 */
package com.zalvino.student.db.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvino.student.topic.entity.TopicAnswerItem;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

/** 选项列表，以 JSON 文本存入一列。 */
public class TopicAnswerItemListConverter implements PropertyConverter<ArrayList<TopicAnswerItem>, String> {

    /**
     * One Gson instance per converter, reused for every row.
     */
    private final Gson gson = new Gson();

    @Override
    public ArrayList<TopicAnswerItem> convertToEntityProperty(String databaseValue) {
        return gson.fromJson(databaseValue, new TypeToken<ArrayList<TopicAnswerItem>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(ArrayList<TopicAnswerItem> entityProperty) {
        return gson.toJson(entityProperty);
    }
}
