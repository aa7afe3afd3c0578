/*
 * Serializable record of one answered exam topic: its topic index, the chosen option indexes and
 * whether the answer was correct.
 */
package com.zalvino.student.exam.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerRecord implements Serializable {
    private static final long serialVersionUID = -7965383916927160629L;


    public int topicIndex;
    /**
     * One entry per selected option, so multi-choice answers fit.
     */
    public ArrayList<Integer> selectedIndex;
    public boolean correct;
    public AnswerRecord(int topicIndex, ArrayList<Integer> selectedIndex, boolean correct) {
        this.topicIndex = topicIndex;
        this.selectedIndex = selectedIndex;
        this.correct = correct;
    }
}
