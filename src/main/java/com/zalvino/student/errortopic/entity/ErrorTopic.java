package com.zalvino.student.errortopic.entity;

// DATA-SKELETON
public class ErrorTopic {
}
