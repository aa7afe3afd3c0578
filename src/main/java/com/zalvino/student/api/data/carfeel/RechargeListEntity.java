/*
 * Read-only item with a long id, a name and an int price, filled only by reflection.
 */
package com.zalvino.student.api.data.carfeel;

public class RechargeListEntity {
    private long id;
    private String name;
    private int price;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}
