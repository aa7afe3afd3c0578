package com.zalvino.student.task.entity.order;

// DATA-SKELETON
public class StudyPrivilegeOrder {
}
