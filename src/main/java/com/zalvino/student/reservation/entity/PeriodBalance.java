package com.zalvino.student.reservation.entity;

public class PeriodBalance {
    public double p1balance;
    public double p2balance;
    public double p3balance;
    public double p4balance;
}
