/*
 * Gson model of a teaching product with nested image, sub-product usage and two enums. The enum
 * constants carry @SerializedName with numeric strings, so JSON codes such as "1" map straight to
 * constants. isComposite tells whether subProduct lists the parts of a combined product.
 */
package com.zalvino.student.api.jp3.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 教学产品详细信息。
 *
 */

public class TeachProductDetails {
    /**
     * Matches the zero-means-unlimited rule of the limit and validity fields.
     */
    public static final int NO_LIMIT = 0;

    /**
     * The no-argument constructor lets Gson build instances, and the JSON key "dsc" fills
     * description.
     */
    public static class Image {
        public Image() {
        }

        public Image(String url, String description) {
            this.url = url;
            this.description = description;
        }

        @SerializedName("url")
        public String url;

        @SerializedName("dsc")
        public String description;
    }

    public static class Usage {

        public String description;
        public long validdate; // 有效期，0:表示无限
        public int usecount; // 可使用次数
        public int usetime; // 可使用时长,0表示无限制
        public int uselimitnumber; // 单日使用次数限制，0表示无限制
        public int uselimittime; // 单日可使用时长限制,0表示无限制
        public String productname;
        public String productimage;
    }

    public enum ProductKind {
        @SerializedName("1")
        NORMAL(1, "普通产品"),
        @SerializedName("2")
        COMPOSITE(2, "组合产品");

        public final int code;
        public final String typeName;

        ProductKind(int type, String name) {
            code = type;
            typeName = name;
        }
    }

    /**
     * Code "0" means all products, and is likely used as a filter rather than a real product type.
     */
    public enum TeachProductType {
        @SerializedName("0")
        ALL, // 全部产品
        @SerializedName("1")
        THEORY_PRODUCT, // 理论
        @SerializedName("2")
        TRAIN_PRODUCT  // 训练

    }

    public List<Image> album;

    @SerializedName("buylimitnumber")
    public int buyLimitNumber;

    @SerializedName("buylimittime")
    public int buyLimitTime;

    /**
     * Parsed from the JSON key "composite"; isComposite compares against COMPOSITE.
     */
    public ProductKind composite;

    public String description;

    @SerializedName("detailsimages")
    public List<String> detailsImages;

    @SerializedName("disprice")
    public long disPrice;

    public String id;

    public String image;

    public String name;

    public long price;

    @SerializedName("type")
    public TeachProductType productType;

    @SerializedName("uselimitnumber")
    public int useLimitNumber;

    @SerializedName("uselimittime")
    public int useLimitTime; // 使用时长，产品限制每次可以使用的时长,0表示无限制

    /**
     * Stored as an int number of days, while Usage.validdate uses a long.
     */
    @SerializedName("validdate")
    public int validDate; // 有效期，0:表示无限　时间以天为单位

    public int store; //剩余库存

    @SerializedName("subproduct")
    public List<Usage> subProduct;

    public String[] tags;

    /**
     * Returns false when composite is null or NORMAL.
     */
    public boolean isComposite() {
        return composite == ProductKind.COMPOSITE;
    }
}
