/*
 * Nested types for submitting answers: Skill lists ExamModule entries, and TopicInfo pairs a topic
 * id with a right flag.
 */
package com.zalvino.student.api.data.training;

import java.util.List;

/**
 *   题目的答案设置
 */
public class SubmitTrainRecord {

    /**
     * 提交答案，知识点
     */
    public static class Skill extends ProgressModel {
        public List<ExamModule> modules;
    }

    /**
     * 提交答案，试卷
     */
    public static class ExamModule extends ProgressModel {
    }

    /**
     * 提交答案，题目
     */
    public static class TopicInfo {
        public long topic_id;
        public int right;

        public void setIsRight(boolean isRight) {
            // 1 means right and 2 means wrong; an unset 0 also reads as not right.
            this.right = isRight ? 1 : 2;
        }

        public boolean isRight() {
            return this.right == 1;
        }
    }
}
