/*
 * Stores the sou_set list of CarfeelMaterial in a byte[] column for greenDAO, converting it to
 * bytes and back through the Utils helpers.
 */
package com.zalvino.student.carfeel.entity;

import com.zalvino.student.utils.Utils;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

public class SouSetBeanConverter implements PropertyConverter<ArrayList<SouSetBean>, byte[]> {

    @Override
    public ArrayList<SouSetBean> convertToEntityProperty(byte[] databaseValue) {
        // The decoded object is cast to the list type, and element types are not checked here.
        return (ArrayList<SouSetBean>) Utils.ByteToObject(databaseValue);
    }

    @Override
    public byte[] convertToDatabaseValue(ArrayList<SouSetBean> entityProperty) {
        return Utils.ObjectToByte(entityProperty);
    }
}
