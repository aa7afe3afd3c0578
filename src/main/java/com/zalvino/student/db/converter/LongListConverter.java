package com.zalvino.student.db.converter;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a list of ids as one TEXT column, comma separated ("3,15,27"). An empty list is stored
 * as "" and read back as an empty list.
 */
public class LongListConverter implements PropertyConverter<ArrayList<Long>, String> {

    @Override
    public ArrayList<Long> convertToEntityProperty(String databaseValue) {
        ArrayList<Long> list = new ArrayList<>();
        if (databaseValue == null || databaseValue.isEmpty()) {
            return list;
        }
        for (String id : databaseValue.split(",")) {
            list.add(Long.valueOf(id));
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(ArrayList<Long> entityProperty) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < entityProperty.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(entityProperty.get(i));
        }
        return sb.toString();
    }
}
