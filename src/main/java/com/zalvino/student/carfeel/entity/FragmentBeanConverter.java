/*
 * Lets greenDAO keep the fragment list of CarfeelMaterial in one byte[] column, writing it through
 * Utils.ObjectToByte and reading it back through Utils.ByteToObject.
 */
package com.zalvino.student.carfeel.entity;

import com.zalvino.student.utils.Utils;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

public class FragmentBeanConverter implements PropertyConverter<ArrayList<FragmentBean>, byte[]> {

    @Override
    public ArrayList<FragmentBean> convertToEntityProperty(byte[] databaseValue) {
        // Generics are erased, so this cast cannot check the element type of the decoded list.
        return (ArrayList<FragmentBean>) Utils.ByteToObject(databaseValue);
    }

    @Override
    public byte[] convertToDatabaseValue(ArrayList<FragmentBean> entityProperty) {
        return Utils.ObjectToByte(entityProperty);
    }
}
