/*
 * Review stages read from the strings "0" to "3" through Gson's @SerializedName, each carrying a
 * Chinese display label returned by getText; Journey.provinceauditstage uses this type.
 */
package com.zalvino.student.misc.entity;

import com.google.gson.annotations.SerializedName;

public enum ExamineStateType {
    @SerializedName("0")
    WS("待审"),
    @SerializedName("1")
    CS("初审"),
    @SerializedName("2")
    FS("复审"),
    @SerializedName("3")
    ZS("终审");

    private String text;

    ExamineStateType(String text) { this.text = text; }

    public String getText() { return text; }
}
