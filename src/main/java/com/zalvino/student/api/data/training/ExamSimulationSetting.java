/*
 * Serializable settings for a simulated exam: pass mark percentage, duration in minutes, int
 * fields for single choice, multiple choice and true/false, and Section entries each pairing a
 * section id with an amount.
 */
package com.zalvino.student.api.data.training;

import java.io.Serializable;
import java.util.List;

public class ExamSimulationSetting implements Serializable {
    private static final long serialVersionUID = 6369685983022174120L;

    public int passingmark;//-通过分数线（百分比）
    public long duration;//考试总时长，单位分钟
    public int singlechoice;
    public int multiplechoice;
    public int trueorfalse;

    public List<Section> sections;//-模拟考试中的章节
    public static class Section implements Serializable {
        private static final long serialVersionUID = 4416678638621024732L;
        public long id;//-章节ID
        public int amount;
    }
}
