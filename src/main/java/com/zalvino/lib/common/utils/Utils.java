/*
 * Wraps one object in a new, mutable ArrayList; a null argument becomes a single null element.
 */
package com.zalvino.lib.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 把单个对象装进一个新的 List
     */
    public static <T> List<T> wrapObjectIntoList(T object) {
        List<T> list = new ArrayList<>();
        list.add(object);
        return list;
    }
}
