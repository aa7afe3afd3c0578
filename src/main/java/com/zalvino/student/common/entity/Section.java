package com.zalvino.student.common.entity;

// DATA-SKELETON
public class Section {
}
