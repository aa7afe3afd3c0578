package com.zalvino.student.api.jp3.enums;

// DATA-SKELETON
public enum OrderStatus {
}
