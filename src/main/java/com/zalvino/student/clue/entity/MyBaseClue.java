/*
 * Holds a subject number and the ids of the clues listed under it.
 */
package com.zalvino.student.clue.entity;

import java.util.List;

public class MyBaseClue {
    public int subject;
    public List<Clues> clues;

    public static class Clues {
        public long id;
    }
}
