/*
 * A single available flag, false until something sets it.
 */
package com.zalvino.student.api.data.training;

public class CluePermission {
    public boolean available;
}
