/*
 * Four int balance fields, numbered p1 to p4, and no behaviour.
 */
package com.zalvino.student.reservation.entity;

public class PeriodBalance {
    public int p1balance;
    public int p2balance;
    public int p3balance;
    public int p4balance;
}
