package com.zalvino.student.init.entity;

// DATA-SKELETON
public class PrepareExamMessage {
}
