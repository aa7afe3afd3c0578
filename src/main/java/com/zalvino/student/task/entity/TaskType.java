/*
 * Eight fixed step types, each pairing a unique long id from 1 to 8 with a display name.
 * getTaskType maps an id back to its constant.
 */
package com.zalvino.student.task.entity;

/**
 * 学习任务的步骤类型。id 与服务器下发的 SubTaskTypeDetails.id 对应，name 用于界面和跳转判断。
 */
public enum TaskType {
    TRAIN_GROUND(1, "训练场"),
    SIMPLE_PK(2, "普通PK"),
    DIFFICULT_PK(3, "魔鬼PK"),
    POINT_TOPICS(4, "重点题"),
    TRUE_EXAM(5, "全真考场"),
    SPRINT_EXAM(6, "冲刺考场"),
    BRUSH_TOPICS(7, "考前刷题"),
    CLUE(8, "线索");

    public final long id;
    public final String name;

    TaskType(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /** 按 id 查找，没有对应类型时返回 null。 */
    public static TaskType getTaskType(long id) {
        // values() returns a fresh array on each call. Because the ids are unique, at most one
        // constant matches; e.g. 0 or 9 matches none.
        for (TaskType taskType : values()) {
            if (taskType.id == id) {
                return taskType;
            }
        }
        return null;
    }
}
