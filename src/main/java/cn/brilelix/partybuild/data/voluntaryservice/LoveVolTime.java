/*
 * Record with volId, volName, an int volTime and photoUri. The one-argument constructor sets only
 * volId and leaves the rest null or 0.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

public class LoveVolTime {

    private int volId;
    private String volName;
    private int volTime;
    private String photoUri;

    public LoveVolTime() {
    }

    public LoveVolTime(int volId) {
        this.volId = volId;
    }

    public int getVolId() {
        return volId;
    }

    public String getVolName() {
        return volName;
    }

    public int getVolTime() {
        return volTime;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
