/*
 * Record with a classify value, a title and a URL, read through getters only.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

public class VolLoveType {

    private String classify;
    private String title;
    private String url;

    public VolLoveType() {
    }

    public String getClassify() {
        return classify;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
