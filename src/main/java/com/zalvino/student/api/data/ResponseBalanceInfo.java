/*
 * Holds a single int active value, which is 0 until assigned.
 */
package com.zalvino.student.api.data;

public class ResponseBalanceInfo {
    public int active;
}
