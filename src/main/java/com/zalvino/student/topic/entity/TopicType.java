package com.zalvino.student.topic.entity;

// DATA-SKELETON
public enum TopicType {
}
