package com.zalvino.student.api.data.timing;

// DATA-SKELETON
public class UploadImageId {
}
