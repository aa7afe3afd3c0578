/*
 * Flat data holder for one timeline entry, with fields grouped by the section comments below: a
 * training record, a registration, a provincial audit, activity hours, points and a booking order.
 * Its enum-typed fields take the enums in this package, whose constants carry Gson @SerializedName
 * codes, so JSON strings such as "1" map to constants. Fields the JSON omits keep Java defaults
 * (null, 0 or 0.0). toString prints every field for logging.
 */
package com.zalvino.student.misc.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.common.entity.Subject;

import java.util.List;

public class Journey {

    public JourneyType type;
    public String remark;               // 备注信息

    // 寄存的一些信息
    public long student_id;
    public String student_photo;	    // 学员头像
    public String student_name;		    // 学员名称
    public String id;                   // 订单表的主键
    public String record_num;		    // 学时record表num
    public long start_time;		        // 记录开始时间
    /**
     * For scale, a duration of 3600 is one hour.
     */
    public int duration;			    // 记录总时长，以秒为单位
    public int mileage; 			    // 行驶里程（单位米）
    /**
     * For scale, 250 cm/s is 2.5 m/s, or 9 km/h.
     */
    public int mileage_avg;		        // 平均速度（单位厘米/秒）
    public Subject part;		        // 练习项目（P1、P2、P3)
    public String course_type;          // 记录里程碑
    public String train_type;		    // 操作方式
    public String coach_name;           // 教练姓名
    public String plate_no;		        // 车牌号码

    // “里程碑结算” 计算时需要使用的字段
    public int maxspeed_valid;
    public int duration_valid;
    public float period_dur;
    public float period_dur_valid;
    public String message_invalid;

    public List<String> images;
    public long create_time;            // 创建时间

    // 佛山前台
    public String org_sname;            // 驾校名称
    public String student_code;         // 学员编号
    /**
     * A plain int, so codes outside the listed set pass through unchecked.
     */
    public int card_type;               // 证件类型 1:身份证 2:军官证 4:港澳通行证 8:其它
    public String card_no;              // 证件号码
    public String mobile;               // 电话号码
    /**
     * BusiType also accepts "9" as OTHER, besides the two codes listed here.
     */
    public BusiType bns_type;           // 业务类型 0：初领 1：增领
    public long apply_date;             // 申请日期
    public String school_name;          // 培训单位
    public String mschool_name;         // 委托单位

    // 佛山省厅
    public String provincereason;       // 未通过原因
    public int provinceaudit;           // 是否通过审核
    public long provinceaudittime;      // 审核日期
    /**
     * A JSON value outside "0" to "3" leaves this null under Gson's enum handling.
     */
    public ExamineStateType provinceauditstage; // 审核阶段
    public int provincetime;            // 上传学时

    // 活动学时信息
    public long apply_time;             // 有效起始日期
    public long complete_time;          // 有效截至日期   预约场次的结束时间, 小时学时场次为17号开始的日期
    public int p1_times;                // 预约场次学时
    public int p2_times;                // 预约场次学时
    public int p3_times;                // 预约场次学时
    public int p4_times;                // 预约场次学时
    public int all_times;               // 预约场次学时
    public long drop_time;              // 退学时间
    public int learn_times;             // 当前学时
    public int use_time;                // 使用学时

    // 活动积分
    public int score;

    public int tpcount;                 // 图片份数

    // 订单信息
    public String order_id;             // 订单号
    public ClassMode class_mode;        // 1.教练课 2.教练组课
    public String class_name;
    public long place_id;               // 场地id
    public String place_name;           // 场地名称
    public long train_date;             // 开课时间
    public String begin_time;           // 开始课时
    public String end_time;             // 结束课时
    /**
     * Kept as a plain int, unlike the enum-typed fields around it, so callers compare against the
     * listed numbers directly.
     */
    public int order_status;            // 0:待支付 1:已预约 2:申请退款 3:已退款 8:交易中断 9:已完成
    /**
     * The codes "1" and "2" map to FREE and COST_TIME; getValue returns the same number as an int.
     */
    public CostMode cost_mode;          // 1:免费 2:学时余额
    public int cost_value;              // 扣款数
    public String order_train_type;


    @Override
    public String toString() {
        // Each string field prints with a newline inside its closing quote, so the output spans
        // many lines, while numbers, lists and enums stay inline; for example a null remark prints
        // as remark='null' with the newline before the closing quote, and an enum prints its
        // constant name, such as type=SCPX.
        return "Journey{" +
                "type=" + type +
                ", remark='" + remark + "\n'" +
                ", student_id=" + student_id +
                ", student_photo='" + student_photo + "\n'" +
                ", student_name='" + student_name + "\n'" +
                ", id='" + id + "\n'" +
                ", record_num='" + record_num + "\n'" +
                ", start_time=" + start_time +
                ", duration=" + duration +
                ", mileage=" + mileage +
                ", mileage_avg=" + mileage_avg +
                ", part=" + part +
                ", course_type='" + course_type + "\n'" +
                ", train_type='" + train_type + "\n'" +
                ", coach_name='" + coach_name + "\n'" +
                ", plate_no='" + plate_no + "\n'" +
                ", maxspeed_valid=" + maxspeed_valid +
                ", duration_valid=" + duration_valid +
                ", period_dur=" + period_dur +
                ", period_dur_valid=" + period_dur_valid +
                ", message_invalid='" + message_invalid + "\n'" +
                ", images=" + images +
                ", create_time=" + create_time +
                ", org_sname='" + org_sname + "\n'" +
                ", student_code='" + student_code + "\n'" +
                ", card_type=" + card_type +
                ", card_no='" + card_no + "\n'" +
                ", mobile='" + mobile + "\n'" +
                ", bns_type=" + bns_type +
                ", apply_date=" + apply_date +
                ", school_name='" + school_name + "\n'" +
                ", mschool_name='" + mschool_name + "\n'" +
                ", provincereason='" + provincereason + "\n'" +
                ", provinceaudit=" + provinceaudit +
                ", provinceaudittime=" + provinceaudittime +
                ", provinceauditstage=" + provinceauditstage +
                ", provincetime=" + provincetime +
                ", apply_time=" + apply_time +
                ", complete_time=" + complete_time +
                ", p1_times=" + p1_times +
                ", p2_times=" + p2_times +
                ", p3_times=" + p3_times +
                ", p4_times=" + p4_times +
                ", all_times=" + all_times +
                ", drop_time=" + drop_time +
                ", learn_times=" + learn_times +
                ", use_time=" + use_time +
                ", score=" + score +
                ", tpcount=" + tpcount +
                ", order_id='" + order_id + "\n'" +
                ", class_mode=" + class_mode +
                ", class_name='" + class_name + "\n'" +
                ", place_id=" + place_id +
                ", place_name='" + place_name + "\n'" +
                ", train_date=" + train_date +
                ", begin_time='" + begin_time + "\n'" +
                ", end_time='" + end_time + "\n'" +
                ", order_status=" + order_status +
                ", cost_mode=" + cost_mode +
                ", cost_value=" + cost_value +
                ", order_train_type='" + order_train_type + "\n'" +
                '}';
    }

    /**
     * value repeats the serialized code as an int; for example ADD is read from "1" and getValue
     * returns 1, and OTHER is read from "9" and returns 9.
     */
    public enum BusiType {
        @SerializedName("0")
        NEW("初领", 0),
        @SerializedName("1")
        ADD("增领", 1),
        @SerializedName("9")
        OTHER("其他", 9);

        public String text;
        public int value;

        BusiType(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public int getValue() { return value; }
    }

    /**
     * Same pattern as BusiType: the serialized string and value hold the same number, so
     * COACH_GROUP comes from "2" and getValue returns 2.
     */
    public enum ClassMode {
        @SerializedName("1")
        COACH("教练", 1),
        @SerializedName("2")
        COACH_GROUP("教练组", 2);

        public String text;
        public int value;

        ClassMode(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public int getValue() { return value; }
    }

    /**
     * FREE comes from "1" and COST_TIME from "2", and getValue returns the matching number.
     */
    public enum CostMode {
        @SerializedName("1")
        FREE("免费", 1),
        @SerializedName("2")
        COST_TIME("学时余额", 2);

        public String text;
        public int value;

        CostMode(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public int getValue() { return value; }
    }
}
