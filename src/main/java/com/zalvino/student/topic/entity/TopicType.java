package com.zalvino.student.topic.entity;

/** 题目类型（题库 Topic 用；文字与 QuestionType 一致） */
public enum TopicType {
    /** 单选 */
    SINGLE(QuestionType.SINGLE.text),
    /** 多选 */
    MULTI(QuestionType.MULTI.text),
    /** 判断 */
    TRUE_OR_FALSE(QuestionType.JUDGE.text);

    public final String text;

    TopicType(String text) {
        this.text = text;
    }
}
