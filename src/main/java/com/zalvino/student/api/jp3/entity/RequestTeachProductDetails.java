/*
 * Request body that names one product by its productId string.
 */
package com.zalvino.student.api.jp3.entity;

public class RequestTeachProductDetails {
    public String productId;
}
