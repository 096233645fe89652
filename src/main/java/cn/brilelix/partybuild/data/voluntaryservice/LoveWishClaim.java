/*
 * Record with personId, name, an int nums and memPhotoUri. The one-argument constructor sets only
 * personId and leaves the rest null or 0.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

public class LoveWishClaim {

    private int personId;
    private String name;
    private int nums;
    private String memPhotoUri;

    public LoveWishClaim() {
    }

    public LoveWishClaim(int personId) {
        this.personId = personId;
    }

    public int getPersonId() {
        return personId;
    }

    public String getName() {
        return name;
    }

    public int getNums() {
        return nums;
    }

    public String getMemPhotoUri() {
        return memPhotoUri;
    }
}
