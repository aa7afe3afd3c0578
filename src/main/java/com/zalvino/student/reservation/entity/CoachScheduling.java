/*
 * Holds one coach schedule slot, filled by Gson from the keys named in the SerializedName
 * annotations, and derives display values from it. It gives the slot length in minutes from the
 * begin and end times, the minutes actually charged under the cost mode, and the training day as a
 * date string.
 */
package com.zalvino.student.reservation.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.common.entity.Subject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 请求陪练说有教练排版信息
 *
 */
public class CoachScheduling implements Serializable {

    private static final long serialVersionUID = 6743372038350102107L;

    /**
     * 排班编号
     */
    @SerializedName("id")
    public long id;
    /**
     * 开始时间
     */
    @SerializedName("begintime")
    public String beginTime;

    /**
     * 结束时间
     */
    @SerializedName("endtime")
    public String endTime;

    /**
     * 消耗学时
     */
    @SerializedName("costtime")
    public int costTime;

    /**
     * 训练日期
     */
    @SerializedName("trainday")
    public long trainDay;

    /**
     * These two fields have no SerializedName, so Gson matches them by their field names as
     * written.
     */
    public double batch_per_amt;
    public double dyna_amt;

    /**
     * 计划到岗查
     */
    @SerializedName("quota")
    public short quota;
    /**
     * 已报名人数
     */
    @SerializedName("enroll")
    public short enroll;

    /**
     * 可操作训练类型
     */
    @SerializedName("traintype")
    public LicenseType[] trainType;

    /**
     * 可操作科目部份
     */
    @SerializedName("subjectpart")
    public Subject[] subjectPart;

    /** 学时扣费方式 */
    @SerializedName("costmode")
    public CostMode costMode;

    /**
     * 获取课程时长（分）；
     */
    public int getMinute() {
        // Stays 0 when either time is null or not in hour:minute form, because the exception is
        // caught and only printed. Example: beginTime 08:30 and endTime 10:00 give 600 - 510 = 90.
        int minute = 0;
        try {
            String[] begintimeStrings = beginTime.split(":");
            String[] endtimeStrings = endTime.split(":");
            int endTimeM = Integer.parseInt(endtimeStrings[0]) * 60
                    + Integer.parseInt(endtimeStrings[1]);
            int beginTimeM = Integer.parseInt(begintimeStrings[0]) * 60
                    + Integer.parseInt(begintimeStrings[1]);

            minute = endTimeM - beginTimeM;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minute;
    }

    /**
     * 实际训练扣除学时；
     */
    public int getCostMinute() {
        // Any mode other than FREE, including a null costMode, charges the full costTime.
        int costMinutes = costTime;
        if (CostMode.FREE.equals(costMode)) {
            // 如果是免费的
            costMinutes = 0;
        }
        return costMinutes;
    }

    public String getDayStr() {
        // trainDay is read as epoch milliseconds and formatted in the default time zone. A new
        // formatter is built on each call, so no SimpleDateFormat instance is shared between
        // callers.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(new Date(trainDay));
    }

    /**
     * Gson maps the JSON values "1" and "2" to these constants through SerializedName.
     */
    public enum CostMode {
        /** 免费 */
        @SerializedName("1") FREE,
        /** 按学时扣费 */
        @SerializedName("2") BALANCE;
    }
}
