package com.xw.ext.http.retrofit.api.data;

import java.util.List;

/**
 * 分页数据
 */
public class PageInfo<T> {

    /**
     * 总页数
     */
    public int totalPages;

    /**
     * 当前页的数据
     */
    public List<T> dataList;
}
