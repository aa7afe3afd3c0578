/*
 * Holds eight int-valued settings, each with a plain getter and setter and no checks, so any int,
 * including a negative one, is stored as given; a field never set reads as 0. Their meanings and
 * allowed values are not defined in this class.
 */
package com.zalvino.student.api.data;

public class SchoolConfigEntity {

    private int istheorycapture;
    private int uploadstuscore;
    private int timingswitch;
    private int isnetclass;
    private int isstricttime;
    private int dailymaxstudytime;
    private int overdailystudytimeaction;
    private int isstricttimeplus;

    public int getIsstricttimeplus() {
        return isstricttimeplus;
    }

    /**
     * Setters change the instance in place and return nothing, so every holder of the same
     * reference sees the new value.
     */
    public void setIsstricttimeplus(int isstricttimeplus) {
        this.isstricttimeplus = isstricttimeplus;
    }

    public int getIsnetclass() {
        return isnetclass;
    }

    public void setIsnetclass(int isnetclass) {
        this.isnetclass = isnetclass;
    }

    public int getIsstricttime() {
        return isstricttime;
    }

    public void setIsstricttime(int isstricttime) {
        this.isstricttime = isstricttime;
    }

    public int getIstheorycapture() {
        return istheorycapture;
    }

    public void setIstheorycapture(int istheorycapture) {
        this.istheorycapture = istheorycapture;
    }

    public int getUploadstuscore() {
        return uploadstuscore;
    }

    public void setUploadstuscore(int uploadstuscore) {
        this.uploadstuscore = uploadstuscore;
    }

    public int getTimingswitch() {
        return timingswitch;
    }

    public void setTimingswitch(int timingswitch) {
        this.timingswitch = timingswitch;
    }

    public int getDailymaxstudytime() {
        return dailymaxstudytime;
    }

    public void setDailymaxstudytime(int dailymaxstudytime) {
        this.dailymaxstudytime = dailymaxstudytime;
    }

    public int getOverdailystudytimeaction() {
        return overdailystudytimeaction;
    }

    public void setOverdailystudytimeaction(int overdailystudytimeaction) {
        this.overdailystudytimeaction = overdailystudytimeaction;
    }

    /**
     * Builds a single line of name=value pairs wrapped in braces after the class name, for example
     * SchoolConfigEntity{istheorycapture=1, uploadstuscore=0, ...}, with the remaining values in
     * the order written below.
     */
    @Override
    public String toString() {
        return "SchoolConfigEntity{" +
            "istheorycapture=" + istheorycapture +
            ", uploadstuscore=" + uploadstuscore +
            ", timingswitch=" + timingswitch +
            ", isnetclass=" + isnetclass +
            ", isstricttime=" + isstricttime +
            ", dailymaxstudytime=" + dailymaxstudytime +
            ", overdailystudytimeaction=" + overdailystudytimeaction +
            '}';
    }
}
