/*
 * One wish: id, name, URL, status and date. MicroWishAdapter matches wishStatus exactly against
 * "Finished" and "unFinished", so any other spelling shows as its third state.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

public class MicroWish {

    private int id;
    private String name;
    private String url;
    private String wishStatus;
    private String date;

    public MicroWish() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getWishStatus() {
        return wishStatus;
    }

    public String getDate() {
        return date;
    }
}
