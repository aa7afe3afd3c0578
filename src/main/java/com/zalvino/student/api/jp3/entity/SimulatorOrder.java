/*
 * Gson model of a simulator-training order, also Serializable so it can be passed as a whole
 * object. Its helpers turn the day and minute fields into display text and decide expiry from the
 * creation time plus the validity days.
 */
package com.zalvino.student.api.jp3.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.api.jp3.enums.CurrentTrainStatus;
import com.zalvino.student.api.jp3.enums.OrderStatus;
import com.zalvino.student.api.jp3.enums.TrainStatus;
import com.zalvino.student.common.entity.Subject;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class SimulatorOrder implements Serializable {

    /**
     * Fixed so that Java serialization keeps matching across compatible field changes.
     */
    private static final long serialVersionUID = 4973144422677433064L;

    @SerializedName("album")
    public List<String> album;//商品图集

    @SerializedName("amount")
    public double amount;

    @SerializedName("coachname")
    public String coachName;

    /**
     * isExpired compares this to System.currentTimeMillis, so it is treated as epoch milliseconds.
     */
    @SerializedName("createtime")
    public long createTime; //创建时间

    @SerializedName("currenttrainstatus")
    public CurrentTrainStatus currentTrainStatus; //当前的训练状态

    /**
     * Negative values never make the order expire, because isExpired only checks values above
     * zero.
     */
    @SerializedName("expirationdate")
    public int expirationDate; //有效期，0:表示无限　时间以天为单位

    @SerializedName("id")
    public String id; //订单ID

    @SerializedName("num")
    public int num; //下单已数量

    @SerializedName("price")
    public double price; //金额

    @SerializedName("productcode")
    public String productCode; //商理编号

    @SerializedName("productname")
    public String productName; //商品名称

    // 商品类型：0：接送服务商品，1：理论商品，2：训练商品，3：陪驾服务商品，4：学车报名产品，
    // 5：考试预约产品，6：CDZ提车商品，7̵：CDZ售后服务(洗车、保养、维修、智能答疑) 8：CDZ购车
    @SerializedName("producttype")
    public int productType;

    @SerializedName("servicetime")
    public int serviceTime; //单次服务时长(分钟)

    @SerializedName("status")
    public OrderStatus status;

    @SerializedName("subjectpart")
    public Subject subjectPart;

    @SerializedName("trainstatus")
    public TrainStatus trainStatus; //订单的状态

    @SerializedName("traintime")
    public int trainTime; //总训练时长(分钟),0表示无限制


    //转换有效期
    public String getValidityDay() {
        String str;
        // For example, 0 gives "无限期" and 30 gives "30天".
        if (expirationDate == 0) {
            str = "无限期";
        } else {
            str = expirationDate + "天";
        }
        return str;
    }

    //转换服务时长
    public String getServiceTime() {
        String str;
        // For example, 0 gives "无限制" and 45 gives "45分钟"; the fixed locale keeps the digits
        // formatted the same on every device.
        if (serviceTime == 0) {
            str = "无限制";
        } else {
            str = String.format(Locale.CHINA, "%d分钟", serviceTime);
        }
        return str;
    }


    //判断产品有效期是否过期
    public boolean isExpired() {
        if (expirationDate > 0) { //>0 限制有效期
            // The 24L forces long arithmetic: 30 days is 2,592,000,000 ms, which would overflow
            // int, and 7 days adds 604,800,000 ms to createTime.
            return System.currentTimeMillis() > (createTime + (expirationDate * 24L * 60 * 60 * 1000));
        }
        return false;
    }
}
