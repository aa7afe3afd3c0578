/*
 * Maps TopicType to its ordinal and back by indexing values(). Any change to the constant order
 * would reinterpret stored rows, and an out-of-range number throws.
 */
package com.zalvino.student.db.converter;

import com.zalvino.student.topic.entity.TopicType;

import org.greenrobot.greendao.converter.PropertyConverter;

/** 题型按枚举序号存储（SINGLE 0，MULTI 1，TRUE_OR_FALSE 2）。 */
public class TopicTypeConverter implements PropertyConverter<TopicType, Integer> {

    @Override
    public TopicType convertToEntityProperty(Integer databaseValue) {
        return TopicType.values()[databaseValue];
    }

    @Override
    public Integer convertToDatabaseValue(TopicType entityProperty) {
        return entityProperty.ordinal();
    }
}
