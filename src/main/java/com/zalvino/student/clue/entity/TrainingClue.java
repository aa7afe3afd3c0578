/*
 * Pairs a skill id with a clue id; two public fields and no logic.
 */
package com.zalvino.student.clue.entity;

public class TrainingClue {
    public long skill_id;
    public long clue_id;
}
