package com.zalvino.student.carfeel.entity;

// DATA-SKELETON
public class CarfeelSkill {
}
