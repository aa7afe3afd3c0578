/*
 * Holds one photo string with a long time and a long image id.
 */
package com.zalvino.student.api.data;

public class ProcessPhotoAndTime {

    private String photo;
    private long photoTime;
    private long trainingPhotoImageId;

    /**
     * Returns an empty string in place of null, so callers can use the photo without a null check;
     * the field itself may still hold null.
     */
    public String getPhoto() {
        if (photo == null) {
            return "";
        }else {
            return photo;
        }
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public long getPhotoTime() {
        return photoTime;
    }

    public void setPhotoTime(long photoTime) {
        this.photoTime = photoTime;
    }

    public long getTrainingPhotoImageId() {
        return trainingPhotoImageId;
    }

    public void setTrainingPhotoImageId(long trainingPhotoImageId) {
        this.trainingPhotoImageId = trainingPhotoImageId;
    }
}
