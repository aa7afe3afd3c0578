package com.zalvino.student.task.entity;

// DATA-SKELETON
public enum TaskType {
}
