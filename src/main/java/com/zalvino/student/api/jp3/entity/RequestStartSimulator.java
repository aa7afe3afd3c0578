/*
 * Pair of orderId and imei strings, both given at construction.
 */
package com.zalvino.student.api.jp3.entity;

public class RequestStartSimulator {
    public String orderId;
    public String imei;

    public RequestStartSimulator(String orderId, String imei) {
        this.orderId = orderId;
        this.imei = imei;
    }
}
