/*
 * Serializable skill detail: id and name with its module and clue lists.
 */
package com.zalvino.student.carfeel.entity;

import java.io.Serializable;
import java.util.List;

public class CarfeelSkillDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public String name;
    public List<CarfeelExamModule> modules;
    public List<CarfeelClue> clues;
}
