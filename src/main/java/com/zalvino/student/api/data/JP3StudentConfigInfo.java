package com.zalvino.student.api.data;

// DATA-SKELETON
public class JP3StudentConfigInfo {
}
