/*
 * Public lists of ExamModule and Clue entries, both null until assigned.
 */
package com.zalvino.student.api.data.training;

import com.zalvino.student.common.entity.Clue;
import com.zalvino.student.common.entity.ExamModule;

import java.util.List;

public class SkillDetail {
    public List<ExamModule> modules;
    public List<Clue> clues;
}
