/*
 * Serializable, read-only training slot with room, address, subject part, day, times, count and
 * quota. Only reflection can fill its private fields, since none has a setter.
 */
package com.zalvino.student.api.data;

import java.io.Serializable;

public class TheroyTrainingReservation implements Serializable {
    /**
     * Fixed version id keeps serialized forms loadable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String room_id;
    private String room_name;
    private String address;
    private int type;
    private int subjectpart;
    private long trainday;
    private String begintime;
    private String endtime;
    /**
     * count and quota are stored separately as given, and neither is checked against the other
     * here.
     */
    private int count;
    private int quota;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getAddress() {
        return address;
    }

    public int getType() {
        return type;
    }

    public int getSubjectpart() {
        return subjectpart;
    }

    public long getTrainday() {
        return trainday;
    }

    public String getBegintime() {
        return begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public int getCount() {
        return count;
    }

    public int getQuota() {
        return quota;
    }
}
