/*
 * Generic list helpers for paging a list into fixed-size chunks, grouping items by the key a
 * Grouptor returns, mapping elements through a Converter, and finding the first position that a
 * caller-supplied Comparable reports as equal. splitPage and group build their result in a
 * temporary container, then add it to the caller's output and return the count from this call
 * only.
 */
package com.zalvino.lib.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表工具类
 */
public class ListUtils {

    /**
     * 将列表按固定大小分页。
     * 
     * @param list
     *            数据列表
     * @param outlist
     *            输出分页数据列表, 不能为空
     * @param splitNum
     *            分页大小, 必须大于0
     * @return 分页后的页数
     */
    public static <T> int splitPage(List<T> list, List<List<T>> outlist, int splitNum) {
        List<List<T>> splitList = new ArrayList<List<T>>();

        int startIndex = 0;
        int endIndex = 0;
        while (startIndex < list.size()) {
            // The start advances by splitNum on each pass, which is why splitNum must be positive.
            // For example, 7 items with splitNum 3 give the ranges 0-3, 3-6 and 6-7, and the
            // method returns 3.
            endIndex = startIndex + splitNum;

            if (endIndex >= list.size()) {
                endIndex = list.size();
            }

            // Each page is a subList view backed by list, so a later structural change to list
            // makes the pages unusable.
            List<T> subList = list.subList(startIndex, endIndex);
            splitList.add(subList);
            startIndex = endIndex;
        }

        // This appends, so existing contents of outlist are kept. An empty list adds nothing and
        // returns 0.
        outlist.addAll(splitList);
        return splitList.size();
    }

    public interface Grouptor<K, T> {
        
        public K getGroupKey(T src);
    }

    /**
     * 将列表按指定键分组
     * 
     * @param list
     * @param outMap
     * @param grouptor
     * @return 分组的数量
     */
    public static <K, T> int group(List<T> list, Map<K, List<T>> outMap, Grouptor<K, T> grouptor) {
        Map<K, List<T>> tmpMap = new HashMap<K, List<T>>();
        for (T d : list) {
            K key = grouptor.getGroupKey(d);
            List<T> dataList = tmpMap.get(key);
            if (dataList == null) {
                dataList = new ArrayList<T>();
            }
            dataList.add(d);
            tmpMap.put(key, dataList);
        }

        // putAll replaces any list already stored under the same key in outMap instead of merging
        // with it. Within each group, items keep their input order.
        outMap.putAll(tmpMap);
        return tmpMap.size();
    }

    public interface Converter<K, T> {
        
        public T convert(K src);
    }
    
    /**
     * 将源列表的每个元素通过转换函数转换成另一个元素，并构造成新的列表。
     * 
     * @param srcList
     *            源列表
     * @param converter
     *            转换函数
     * @return 新的列表
     */
    public static <T, K> List<T> convertList(List<K> srcList, Converter<K, T> converter) {
        // A null list or null converter gives null, not an empty list.
        if (null == srcList || null == converter) {
            return null;
        }

        List<T> destList = new ArrayList<T>();

        for (int i = 0; i < srcList.size(); ++i) {
            destList.add(converter.convert(srcList.get(i)));
        }

        return destList;
    }
    
    /**
     * This nested Comparable hides java.lang.Comparable inside ListUtils. compare receives the
     * list element first and returns 0 for a match.
     */
    public interface Comparable<K, T> {
        
        public int compare(K src, T data);
    }
    
    /**
     * 查找数据在列表中的位置
     * 
     * @param srcList
     * @param data
     * @param cmp 比较器
     * @return 位置, 未找到时为-1
     */
    public static <T, K> int indexOf(List<K> srcList, T data, Comparable<K, T> cmp) {
        for (int i = 0; i < srcList.size(); i++) {
            if (cmp.compare(srcList.get(i), data) == 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 判断列表是否为空
     * 
     * @param list
     */
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

}
