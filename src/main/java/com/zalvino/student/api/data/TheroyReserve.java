/*
 * Serializable, read-only reservation record with ids, a status, a train day and string begin and
 * end times. None of the private fields has a setter, so only reflection fills them.
 */
package com.zalvino.student.api.data;

import java.io.Serializable;

public class TheroyReserve implements Serializable {
    /**
     * Fixed version id so a serialized instance still loads after compatible field changes instead
     * of failing with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private int status;
    private String order_num;
    private String traintype;
    /**
     * trainday is a long while begintime and endtime are strings, and this class does not combine
     * them.
     */
    private long trainday;
    private String begintime;
    private String endtime;
    private int subjectpart;
    private int type;
    private String class_name;
    private String address;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getTraintype() {
        return traintype;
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

    public int getSubjectpart() {
        return subjectpart;
    }

    public int getType() {
        return type;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getAddress() {
        return address;
    }
}
