/*
 * Maps an ArrayList of ProblemSetBean to a byte[] column for greenDAO: Utils.ObjectToByte makes
 * the stored bytes, and Utils.ByteToObject rebuilds the list when an entity loads.
 */
package com.zalvino.student.carfeel.entity;

import com.zalvino.student.utils.Utils;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ProblemSetBeanConverter implements PropertyConverter<ArrayList<ProblemSetBean>, byte[]> {

    @Override
    public ArrayList<ProblemSetBean> convertToEntityProperty(byte[] databaseValue) {
        return (ArrayList<ProblemSetBean>) Utils.ByteToObject(databaseValue);
    }

    @Override
    public byte[] convertToDatabaseValue(ArrayList<ProblemSetBean> entityProperty) {
        // Only convertToEntityProperty decodes these bytes, so the two Utils calls must stay
        // paired.
        return Utils.ObjectToByte(entityProperty);
    }
}
