/*
 * Enumerates the seven chapters a question can belong to, each with its number and two
 * descriptions. Gson maps the JSON strings "1" to "7" onto the constants through SerializedName,
 * and valueOf(int) does the same for numeric codes.
 */
package com.zalvino.student.topic.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 题目所属章分类;
 * 1 道路交通安全法律、法规和规章
 * 2 交通信号
 * 3 安全行车，文明驾驶基础知识
 * 4 机动车驾驶操作相关基础知识
 * 5 货车专题
 * 6 紧急情况下避险意识
 * 7 交通事故救护及常见危化品处理常识
 */
public enum ChapterType {

    @SerializedName("1")
    CHAPTER_1(1, "道路交通安全法律、法规和规章", "违法行为综合判断与案例分析"),
    @SerializedName("2")
    CHAPTER_2(2, "交通信号", "安全行车常识"),
    @SerializedName("3")
    CHAPTER_3(3, "安全行车，文明驾驶基础知识", "交通标志、标线和交通手势辨识"),
    @SerializedName("4")
    CHAPTER_4(4, "机动车驾驶操作相关基础知识", "驾驶职业道德和文明驾驶常识"),
    @SerializedName("5")
    CHAPTER_5(5, "货车专题", "恶劣气候和复杂道路条件下驾驶常识"),
    @SerializedName("6")
    CHAPTER_6(6, "", "紧急情况下避险意识"),
    @SerializedName("7")
    CHAPTER_7(7, "", "交通事故救护及常见危化品处理常识");

    /**
     * The chapter number; it matches the SerializedName string of its constant.
     */
    public final int value;
    public final String subject1Desc;
    public final String subject4Desc;

    ChapterType(int value, String subject1Desc, String subject4Desc) {
        this.value = value;
        this.subject1Desc = subject1Desc;
        this.subject4Desc = subject4Desc;
    }

    /**
     * Any number outside 1 to 7, including 0 and negatives, yields null rather than an exception,
     * so callers must check the result.
     */
    public static ChapterType valueOf(int value) {
        switch (value) {
            case 1:
                return CHAPTER_1;
            case 2:
                return CHAPTER_2;
            case 3:
                return CHAPTER_3;
            case 4:
                return CHAPTER_4;
            case 5:
                return CHAPTER_5;
            case 6:
                return CHAPTER_6;
            case 7:
                return CHAPTER_7;
        }
        return null;
    }
}
