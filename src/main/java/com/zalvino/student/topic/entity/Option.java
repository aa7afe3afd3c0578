package com.zalvino.student.topic.entity;

/** 选项代号 */
public enum Option {
    A, B, C, D;

    /**
     * 1 为 A，2 为 B，3 为 C，4 为 D；其它序号没有对应的选项，返回 null。
     */
    public static Option valueOf(int index) {
        if (index < 1 || index > values().length) {
            return null;
        }
        return values()[index - 1];
    }
}
