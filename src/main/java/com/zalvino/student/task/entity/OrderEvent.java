/*
 * Wraps one long id, set in the constructor and public afterwards.
 */
package com.zalvino.student.task.entity;

public class OrderEvent {
    public long id;

    public OrderEvent(long id) {
        this.id = id;
    }
}
