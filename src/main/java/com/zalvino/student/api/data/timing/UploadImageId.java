/*
 * Holds one long image_id, which is 0 until assigned.
 */
package com.zalvino.student.api.data.timing;

public class UploadImageId {
    public long image_id;
}
