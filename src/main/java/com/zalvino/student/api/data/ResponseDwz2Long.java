/*
 * Empty type with no fields, so an instance carries nothing but its class.
 */
package com.zalvino.student.api.data;

public class ResponseDwz2Long {
}
