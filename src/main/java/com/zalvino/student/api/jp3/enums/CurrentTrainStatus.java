package com.zalvino.student.api.jp3.enums;

/** 模拟器当前的训练状态（SimulatorOrder.currentTrainStatus；代码未读取具体取值） */
public enum CurrentTrainStatus {
}
