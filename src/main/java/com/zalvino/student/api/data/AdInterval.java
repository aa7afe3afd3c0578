/*
 * Holds one long interval value, which is 0 until something assigns it.
 */
package com.zalvino.student.api.data;

public class AdInterval {
    public long jp5interval;
}
