package com.zalvino.student.api.data.training;

// DATA-SKELETON
public class TrainingDataVersion {
}
