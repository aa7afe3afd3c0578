package com.zalvino.student.api.data.topic;

// DATA-SKELETON
public class TopicLib {
}
