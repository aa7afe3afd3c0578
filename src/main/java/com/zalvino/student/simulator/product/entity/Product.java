/*
 * Gson-mapped product record whose fields bind to lower-case JSON keys, with two helpers that turn
 * the day and minute counts into display text. In both counts, 0 means unlimited.
 */
package com.zalvino.student.simulator.product.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.common.entity.Subject;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class Product implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("album")
    public List<String> album;

    @SerializedName("expirationdate")
    public int expirationDate; // 购买后有效期（N 天数），为 0 表示无限期

    @SerializedName("servicetime")
    public int serviceTime; // 服务时长（N 分钟），服务时长为 0，表示不限

    @SerializedName("description")
    public String description;

    @SerializedName("price")
    public int price;

    @SerializedName("attribution")
    public int attribution;

    @SerializedName("subjectpart")
    public Subject subjectPart;

    @SerializedName("type")
    public ProductType type;

    @SerializedName("code")
    public String code;

    @SerializedName("orgshortname")
    public String orgshortName;

    @SerializedName("createtime")
    public long createTime;

    @SerializedName("updatetime")
    public long updateTime;

    /*----- Enum -----*/

    public enum ProductType {
        /**
         * Gson maps the JSON value "1" to this constant. Its int code 1 is what
         * ProductOrderListActivity puts in its Intent.
         */
        @SerializedName("1") SIMULATOR(1, "模拟器学习");

        public final String text;
        public final int code;

        ProductType(int code, String text) {
            this.code = code;
            this.text = text;
        }
    }

    /*----- Function -----*/

    public String getValidityDay() {
        // Worked example: 30 gives "30天" and 0 gives "无限期". Any other value is shown as the number
        // followed by 天.
        String text = expirationDate == 0 ? "无限期" : expirationDate + "天";
        return text;
    }


    public String getServiceTime() {
        // Locale.CHINA fixes the digit formatting. For example, 45 gives "45分钟" and 0 gives "无限制".
        String text = serviceTime == 0 ? "无限制" : String.format(Locale.CHINA, "%d分钟", serviceTime);
        return text;
    }
}
