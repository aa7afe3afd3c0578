/*
 * Kinds of Journey entries, read from the strings "1" to "9" and "90" through @SerializedName,
 * each with a Chinese display label returned by getText. A constant's ordinal differs from its
 * code (SCPX has ordinal 0 but code "1", AD has ordinal 9 but code "90"), so compare or store by
 * constant or serialized code, never by ordinal.
 */
package com.zalvino.student.misc.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 事件类型
 */
public enum JourneyType {
    @SerializedName("1")
    SCPX("实操培训"),
    @SerializedName("2")
    KTPX("集中课堂培训"),
    @SerializedName("3")
    YCPX("远程教学"),
    @SerializedName("4")
    MNPX("模拟培训"),
    @SerializedName("5")
    BM("驾驶培训报名"),
    @SerializedName("6")
    JYNZ("结业拿证"),
    @SerializedName("7")
    TX("退学"),
    @SerializedName("8")
    MK("模考记录"),
    @SerializedName("9")
    PXYY("培训预约"),
    @SerializedName("90")
    AD("广告");

    private String text;

    JourneyType(String text) {
        this.text = text;
    }
    public String getText(){
        return text;
    }
}
