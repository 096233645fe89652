/*
 * Read-only record with a title, a URL, a date string fldate and an int read count.
 */
package cn.brilelix.partybuild.data.information;

public class Information {

    private String title;
    private String url;
    private String fldate;
    private int readcount;

    public Information() {
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFldate() {
        return fldate;
    }

    public int getReadcount() {
        return readcount;
    }
}
