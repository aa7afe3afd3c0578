/*
 * Holds one training reservation parsed by Gson, with coach, organization, place and date data. It
 * turns the raw train-type strings and subject-part codes into single display strings joined by
 * fixed separators. AppointType tells whether one coach or a coach group was booked, read from the
 * JSON values "1" and "2".
 */
package com.zalvino.student.reservation.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrainingReservation implements Serializable {
    private static final long serialVersionUID = 7949998881310906157L;
    private static final String TrainTypeSeparator = "、";
    private static final String SubjectPartSeparator = "/";
    @SerializedName("orgname")
    public String orgName;
    @SerializedName("orderdate")
    public long orderDate;
    /**
     * place, mode and mobile have no SerializedName, so Gson matches them by field name.
     */
    public int place;
    public AppointType mode;
    @SerializedName("coachname")
    public String coachName;
    @SerializedName("coachid")
    public long coachId;
    @SerializedName("photourl")
    public String photoUrl;
    @SerializedName("teachyear")
    public int teachYears;
    @SerializedName("traintype")
    public String[] trainType;
    @SerializedName("subjectpart")
    public short[] subjectPart;
    @SerializedName("placename")
    public String placeName;

    public String mobile;

    public enum AppointType {
        @SerializedName("1")COACH("预约教练", 1),
        @SerializedName("2") GROUP("预约教练组", 2);

        public String text;
        public int value;

        AppointType(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() { return text; }
        public int getValue() { return value; }
    }

    public String getSubjectsString() {
        // Null or empty input returns an empty string before any separator handling.
        if (subjectPart == null || subjectPart.length == 0) return "";
        StringBuilder sb = new StringBuilder();
        // Codes 1 to 4 become the labels 科目一 to 科目四, each followed by "/", and other codes are
        // skipped. Example: subjectPart {1, 3} builds "科目一/科目三/" and returns "科目一/科目三".
        for (short i : subjectPart) {
            switch (i) {
                case 1:
                    sb.append("科目一");
                    sb.append(SubjectPartSeparator);
                    break;
                case 2:
                    sb.append("科目二");
                    sb.append(SubjectPartSeparator);
                    break;
                case 3:
                    sb.append("科目三");
                    sb.append(SubjectPartSeparator);
                    break;
                case 4:
                    sb.append("科目四");
                    sb.append(SubjectPartSeparator);
                    break;
                default:
                    break;
            }
        }
        // Both separators are single characters, so deleting the char at the last index removes
        // the whole trailing separator.
        sb.deleteCharAt(sb.lastIndexOf(SubjectPartSeparator));
        return sb.toString();
    }

    public String getTrainTypesString() {
        if (trainType == null || trainType.length == 0) return "";
        StringBuilder sb = new StringBuilder();
        // Items are appended unchanged in array order. Example: {"C1", "C2"} becomes "C1、C2" once
        // the trailing 、 is removed.
        for (String item : trainType) {
            sb.append(item);
            sb.append(TrainTypeSeparator);
        }
        sb.deleteCharAt(sb.lastIndexOf(TrainTypeSeparator));
        return sb.toString();
    }
}
