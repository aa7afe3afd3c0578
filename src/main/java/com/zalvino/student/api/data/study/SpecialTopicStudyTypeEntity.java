package com.zalvino.student.api.data.study;

// DATA-SKELETON
public class SpecialTopicStudyTypeEntity {
}
