/*
 * Serializable pair of int medal and currency values.
 */
package com.zalvino.student.api.data.carfeel;

import java.io.Serializable;

public class SkillTaskRecordEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public int medal;
    public int currency;
}
