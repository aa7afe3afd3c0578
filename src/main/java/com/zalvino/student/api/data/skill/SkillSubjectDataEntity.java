package com.zalvino.student.api.data.skill;

// DATA-SKELETON
public class SkillSubjectDataEntity {
}
