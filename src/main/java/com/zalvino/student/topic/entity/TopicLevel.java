package com.zalvino.student.topic.entity;

/**
 * 题目等级。数据库按序号存储并按序号查询，常量顺序不可改变。
 */
public enum TopicLevel {
    /** 普通题 */
    LEVEL_0,
    /** 重点题 */
    LEVEL_1,
    /** 保险题 */
    LEVEL_2
}
