/*
 * Lists the four reservation phases, each read by Gson from the JSON values "1" to "4" and
 * carrying two labels and a sort order. getSubjects maps each phase to the two subject-mode
 * entries that belong to it.
 */
package com.zalvino.student.reservation.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 陪练预约阶段
 *
 */
public enum Phase {
    @SerializedName("1") COURSE1("阶段一", "科目一", 1),
    @SerializedName("2") COURSE2("阶段二", "科目二", 2),
    @SerializedName("3") COURSE3("阶段三", "科目三", 3),
    @SerializedName("4") COURSE4("阶段四", "科目四", 4);

    private String text;
    private String text2;
    private int sort;

    Phase(String text, String text2, int sort) {
        this.text = text;
        this.text2 = text2;
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    /**
     * 获取当前阶段的科目网点模式科目列表;
     * <li>按阶段输出课程名称</li>
     */
    public List<SubjectName> getSubjects() {
        // A new list is built on each call, so callers may change it. Each phase yields exactly
        // two entries; for example, COURSE2 gives OPERATOR2 and then SIMULATE2.
        List<SubjectName> list = new ArrayList<>();
        switch (this) {
            case COURSE1:
                list.add(SubjectName.CLASSES1);
                list.add(SubjectName.REMOTE1);
                break;
            case COURSE2:
                list.add(SubjectName.OPERATOR2);
                list.add(SubjectName.SIMULATE2);
                break;
            case COURSE3:
                list.add(SubjectName.OPERATOR3);
                list.add(SubjectName.SIMULATE3);
                break;
            case COURSE4:
                list.add(SubjectName.CLASSES4);
                list.add(SubjectName.REMOTE4);
                break;
            default:
                break;
        }
        return list;
    }
}
