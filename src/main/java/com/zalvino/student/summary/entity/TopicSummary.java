package com.zalvino.student.summary.entity;

// DATA-SKELETON
public class TopicSummary {
}
