package com.zalvino.student.push.entity;

// DATA-SKELETON
public class Message {
}
