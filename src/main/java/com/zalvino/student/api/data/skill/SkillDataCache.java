/*
 * Holds one list of subject data, created empty so it is not null after construction.
 */
package com.zalvino.student.api.data.skill;

import java.util.ArrayList;

public class SkillDataCache {
    public ArrayList<SkillSubjectDataEntity> skillSubjectDataEntityPageListData = new ArrayList<>();
}
