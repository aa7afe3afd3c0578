/*
 * School rating record with an org id, four int scores and an int phase.
 */
package com.zalvino.student.api.data;

public class EvaluateSchoolEntity {
    public String orgid;
    public int hardwareoverall;
    public int serviceoverall;
    public int teachoverall;
    public int teachquality;
    public int phase;
}
