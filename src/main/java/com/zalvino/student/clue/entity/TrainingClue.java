package com.zalvino.student.clue.entity;

// DATA-SKELETON
public class TrainingClue {
}
