/*
 * Maps study subjects 1 to 5 to constants. Each constant has a format pattern that getCode fills
 * with a license code and a Chinese display label from getSubjectText. Gson reads the constants
 * from the strings "1" to "5".
 */
package com.zalvino.student.common.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public enum Subject{

    @SerializedName("1")
    SUBJECT_1(1, "4%s1000000"),
    @SerializedName("2")
    SUBJECT_2(2, "3%s2000000"),
    @SerializedName("3")
    SUBJECT_3(3, "3%s3000000"),
    @SerializedName("4")
    SUBJECT_4(4, "4%s4000000"),
    @SerializedName("5")
    SUBJECT_X(5, "5%s5000000"),
    ;

    private int value;
    private final String code;

    Subject(int value, String code) {
        this.value = value;
        this.code = code;
    }

    public static Subject valueOf(int value) {
        switch (value) {
            case 1: return SUBJECT_1;
            case 2: return SUBJECT_2;
            case 3: return SUBJECT_3;
            case 4: return SUBJECT_4;
            case 5: return SUBJECT_X;
            default:
                return null;
        }
    }

    /**
     * Every constant's value is between 1 and 5 and has a label, so the fallback to name() is
     * never reached for the constants shown.
     */
    public String getName() {
        String text = getSubjectText(value);
        if (TextUtils.isEmpty(text)) {
            return name();
        } else {
            return text;
        }
    }

    public int value() {
        return value;
    }

    /**
     * Substitutes licenseCode for %s; for example, SUBJECT_1 with "21" gives "4211000000".
     */
    public String getCode(String licenseCode) {
        return String.format(code, licenseCode);
    }

    /**
     * Numbers outside 1 to 5 return an empty string, not null.
     */
    public static String getSubjectText(int subject) {
        switch (subject) {
            case 1 :
                return "科目一";
            case 2 :
                return "科目二";
            case 3 :
                return "科目三";
            case 4 :
                return "科目四";
            case 5 :
                return "网络课堂";
        }
        return "";
    }
}
