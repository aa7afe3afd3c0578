/*
 * Gson model of one reservation order, also passed between screens as Serializable.
 * @SerializedName maps the server's lowercase keys onto camelCase fields. Fields without it use
 * their own names as keys.
 */
package com.zalvino.student.reservation.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.common.entity.Subject;

import java.io.Serializable;

public class Reserve implements Serializable {
    /**
     * A fixed id keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    public String id;
    @SerializedName("orderstatus")
    public OrderStatus orderStatus;
    @SerializedName("traintype")
    public LicenseType trainType;
    @SerializedName("trainday")
    public long trainDay;
    @SerializedName("begintime")
    public String beginTime;
    @SerializedName("endtime")
    public String endTime;
    @SerializedName("subjectpart")
    public Subject subjectPart;
    @SerializedName("classmode")
    public ClassMode classMode;
    public CostMode costmode;
    @SerializedName("placename")
    public String placeName;
    @SerializedName("costtime")
    public int costTime;
    @SerializedName("coachname")
    public String coachName;
    public long coachid;
    public String mobile;
    public long evaluate_id;
    public double batch_per_amt;
    public double dyna_amt;

    public enum OrderStatus {
        /** 驾校已取消 */
        JXQX,
        /** 待确认 */
        DCM,
        /** 待培训 */
        DPX,
        /** 培训中 */
        PXZ,
        /** 已完成 */
        YWC,
        /** 学员已取消 */
        XYQX,
        /** 已过期 */
        YGQ,
        /** 预约失败 */
        RFL
    }

    public enum CostMode {
        /** 免费 */
        @SerializedName("1") FREE("免费"),
        /** 按学时扣费 */
        @SerializedName("2") BALANCE("按学时扣费");

        public final String text;

        CostMode(String text) {
            this.text = text;
        }
    }

    /**
     * Uses the same "1"/"2" mapping as CostMode, with getText returning the label.
     */
    public enum ClassMode {
        @SerializedName("1") SINGLE("一对一"),
        @SerializedName("2") MULTI("一对多");

        public final String text;

        ClassMode(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
