/*
 * Section subtype with no fields of its own; its constructor passes all ten arguments straight to
 * Section's.
 */
package com.zalvino.student.common.entity;

import java.util.ArrayList;

public class JobTrainSection extends Section {
    private static final long serialVersionUID = 1L;

    public JobTrainSection() {
    }

    public JobTrainSection(Long _id, long id, String name, String code, int index_, int difficulty_index, ArrayList<Long> video_ids, long courseId, long lessonId, int part) {
        super(_id, id, name, code, index_, difficulty_index, video_ids, courseId, lessonId, part);
    }
}
