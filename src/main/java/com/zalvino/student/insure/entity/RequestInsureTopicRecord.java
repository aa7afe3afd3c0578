package com.zalvino.student.insure.entity;

// DATA-SKELETON
public class RequestInsureTopicRecord {
}
