/*
 * Concrete course whose lessons are Lesson; both constructors only delegate to BaseCourse.
 */
package com.zalvino.student.common.entity;

public class Course extends BaseCourse<Lesson> {
    private static final long serialVersionUID = 1L;

    public Course() {
    }

    public Course(Long _id, long id, String name, String code, String image, int type, String train_type, int difficulty_index, int part) {
        super(_id, id, name, code, image, type, train_type, difficulty_index, part);
    }
}
