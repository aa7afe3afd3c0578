package com.zalvino.student.db.converter;

// DATA-SKELETON
public class LongListConverter {
}
