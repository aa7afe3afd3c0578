/*
 * Paging parameters: the page to fetch and its row count.
 */
package com.zalvino.student.reservation.entity;

public class RequestPageList {
    public int pageIndex;
    public int pageSize;
}
