/*
 * Read-only list of slots, each with an int type and a long balance. The getter hands back the
 * stored list, not a copy.
 */
package com.zalvino.student.api.data.carfeel;

import java.util.List;

public class CarFeelBalanceEntity {
    private List<SlotsBean> slots;

    public static class SlotsBean {
        private int type;
        private long balance;

        public int getType() {
            return type;
        }

        public long getBalance() {
            return balance;
        }
    }

    public List<SlotsBean> getSlots() {
        return slots;
    }
}
