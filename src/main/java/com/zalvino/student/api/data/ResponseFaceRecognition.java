package com.zalvino.student.api.data;

public class ResponseFaceRecognition {
    public long event_id;
}
