/*
 * One answer option of a question: its letter and whether it is correct.
 */
package com.zalvino.student.topic.entity;

import java.io.Serializable;

/** Question 的一个选项 */
public class QuestionOption implements Serializable {
    private static final long serialVersionUID = 1L;
    public Option option;
    public boolean right;
}
