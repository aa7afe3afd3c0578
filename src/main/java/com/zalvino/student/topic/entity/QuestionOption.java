package com.zalvino.student.topic.entity;

// DATA-SKELETON
public class QuestionOption {
}
