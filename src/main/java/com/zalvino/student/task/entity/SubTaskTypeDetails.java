/*
 * Serializable sub-task record with a nullable boxed _id, a primitive id, a name, a task id, a
 * step string, counters, a finish flag and an index. compareTo orders records by index alone, so
 * sorting a list puts them in ascending index order. getFinish and isFinish both return the same
 * finish field.
 */
package com.zalvino.student.task.entity;

import java.io.Serializable;

public class SubTaskTypeDetails implements Serializable, Comparable<SubTaskTypeDetails> {
    /**
     * A fixed version id keeps serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Boxed so it can be null, unlike id.
     */
    public Long _id;
    public long id;
    public String name;
    public long taskId;
    public String stepSerialNumber;
    public int finishSum;
    public int finishCount;
    public int surplusDays;
    public boolean finish;
    /**
     * The sole sort key; records with the same index compare as 0.
     */
    public int index;

    /**
     * Leaves _id, name and stepSerialNumber null, numbers 0 and finish false.
     */
    public SubTaskTypeDetails() {
    }

    /**
     * Each argument is copied to the field of the same name, in declaration order.
     */
    public SubTaskTypeDetails(Long _id, long id, String name, long taskId, String stepSerialNumber, int finishSum, int finishCount, int surplusDays, boolean finish, int index) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.taskId = taskId;
        this.stepSerialNumber = stepSerialNumber;
        this.finishSum = finishSum;
        this.finishCount = finishCount;
        this.surplusDays = surplusDays;
        this.finish = finish;
        this.index = index;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getStepSerialNumber() {
        return stepSerialNumber;
    }

    public void setStepSerialNumber(String stepSerialNumber) {
        this.stepSerialNumber = stepSerialNumber;
    }

    public int getFinishSum() {
        return finishSum;
    }

    public void setFinishSum(int finishSum) {
        this.finishSum = finishSum;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public int getSurplusDays() {
        return surplusDays;
    }

    public void setSurplusDays(int surplusDays) {
        this.surplusDays = surplusDays;
    }

    public boolean getFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the same field as getFinish, for callers that expect the is-form.
     */
    public boolean isFinish() {
        return finish;
    }

    @Override
    public int compareTo(SubTaskTypeDetails o) {
        // Integer.compare avoids the overflow that subtracting indexes could cause; e.g. index 2
        // against 5 gives a negative result, so 2 sorts first.
        return Integer.compare(index, o.index);
    }
}
