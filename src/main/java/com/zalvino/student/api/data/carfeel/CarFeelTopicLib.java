package com.zalvino.student.api.data.carfeel;

// DATA-SKELETON
public class CarFeelTopicLib {
}
