package com.zalvino.student.reservation.entity;

// DATA-SKELETON
public class Reserve {
}
