/*
 * Lesson type whose sections are JobTrainSection; it adds no fields and passes all eight
 * constructor arguments to BaseLesson unchanged.
 */
package com.zalvino.student.common.entity;

import java.util.ArrayList;

public class JobTrainLesson extends BaseLesson<JobTrainSection> {
    private static final long serialVersionUID = 1L;

    public JobTrainLesson() {
    }

    public JobTrainLesson(Long _id, long id, String name, String code, int difficulty_index, ArrayList<Long> video_ids, long courseId, int part) {
        super(_id, id, name, code, difficulty_index, video_ids, courseId, part);
    }
}
