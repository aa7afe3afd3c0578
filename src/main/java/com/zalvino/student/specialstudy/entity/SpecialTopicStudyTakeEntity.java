package com.zalvino.student.specialstudy.entity;

// DATA-SKELETON
public class SpecialTopicStudyTakeEntity {
}
