/*
 * Wraps a single int value in an object; it defaults to 0.
 */
package com.zalvino.student.api.data;

public class IntValueWrapper {
    public int value;
}
