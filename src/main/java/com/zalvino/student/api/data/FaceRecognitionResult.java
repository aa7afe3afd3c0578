/*
 * Recognition result holding a long code, an int status and a float score.
 */
package com.zalvino.student.api.data;

public class FaceRecognitionResult {
    public long code;
    public int status;
    public float score;
}
