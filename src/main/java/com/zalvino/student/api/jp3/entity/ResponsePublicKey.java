package com.zalvino.student.api.jp3.entity;

// DATA-SKELETON
public class ResponsePublicKey {
}
