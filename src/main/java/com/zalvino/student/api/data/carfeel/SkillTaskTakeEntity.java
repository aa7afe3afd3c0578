/*
 * Read-only task result holding an int task id, a score, a count and a correct count. The fields
 * are private with no setters, so only reflection fills them.
 */
package com.zalvino.student.api.data.carfeel;

public class SkillTaskTakeEntity {
    private int task_id;
    private int score;
    private int count;
    private int correct;

    public int getTask_id() {
        return task_id;
    }

    public int getScore() {
        return score;
    }

    public int getCount() {
        return count;
    }

    public int getCorrect() {
        return correct;
    }
}
