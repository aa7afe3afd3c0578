/*
 * Read-only set of school settings, filled only by reflection. Every setting is an int even where
 * its name starts with is, so callers compare numbers rather than read booleans, and which values
 * mean what is not defined here.
 */
package com.zalvino.student.api.data.timing;

public class Jp3SchoolConfig {
    private int isprocessphoto;
    private int isappfaceverify;
    private int isstaticlivingverify;
    private int validtraintime;
    private int israndomphoto;
    private int isjobtrain;
    private int isstudentrecordtrain;

    public int getIsprocessphoto() {
        return isprocessphoto;
    }

    public int getIsappfaceverify() {
        return isappfaceverify;
    }

    public int getIsstaticlivingverify() {
        return isstaticlivingverify;
    }

    public int getValidtraintime() {
        return validtraintime;
    }

    public int getIsrandomphoto() {
        return israndomphoto;
    }

    public int getIsjobtrain() {
        return isjobtrain;
    }

    public int getIsstudentrecordtrain() {
        return isstudentrecordtrain;
    }
}
