package com.zalvino.student.api.jp3.enums;

/** 模拟器订单的支付状态 */
public enum OrderStatus {
    /** 待支付 */
    WAIT_PAY,
    /** 支付失败 */
    PAY_FAILED,
    /** 已支付 */
    PAYED,
    /** 退款已取消 */
    REFUND_CANCELED,
    /** 退款失败 */
    REFUND_FAILED
}
