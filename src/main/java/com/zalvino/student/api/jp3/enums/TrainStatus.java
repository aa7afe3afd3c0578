package com.zalvino.student.api.jp3.enums;

/** 模拟器订单的训练状态（SimulatorOrder.trainStatus；代码未读取具体取值） */
public enum TrainStatus {
}
