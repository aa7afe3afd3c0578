/*
 * Coach rating record with a coach id, three int overall scores and a phase.
 */
package com.zalvino.student.api.data;

public class EvaluateCoachEntity {
    public String coachid;
    public int hardwareoverall;
    public int serviceoverall;
    public int teachoverall;
    public long phase;
}
