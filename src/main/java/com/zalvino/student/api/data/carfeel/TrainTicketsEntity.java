/*
 * Serializable pair of a string id and an int amount.
 */
package com.zalvino.student.api.data.carfeel;

import java.io.Serializable;

public class TrainTicketsEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public int amount;
}
