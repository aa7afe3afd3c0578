/*
 * Stores the level as its enum position and maps it back through values(). Reordering or inserting
 * TopicLevel constants therefore changes the meaning of rows already stored.
 */
package com.zalvino.student.db.converter;

import com.zalvino.student.topic.entity.TopicLevel;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 题目等级按枚举序号存储，DaoManager 以 TopicLevel.XXX.ordinal() 查询 LEVEL 列。
 */
public class TopicLevelConverter implements PropertyConverter<TopicLevel, Integer> {

    @Override
    public TopicLevel convertToEntityProperty(Integer databaseValue) {
        // A null column fails on unboxing, and a number outside the enum's range throws.
        return TopicLevel.values()[databaseValue];
    }

    @Override
    public Integer convertToDatabaseValue(TopicLevel entityProperty) {
        return entityProperty.ordinal();
    }
}
