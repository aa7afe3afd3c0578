package com.zalvino.student.task.entity;

// DATA-SKELETON
public class SubTaskTypeDetails {
}
