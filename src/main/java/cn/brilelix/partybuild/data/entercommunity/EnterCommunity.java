/*
 * Read-only record with a serve project, serve content, a completion value and a URL; here
 * iscompleted is a String, not an int as in the other records.
 */
package cn.brilelix.partybuild.data.entercommunity;

public class EnterCommunity {

    private String serveproject;
    private String servecontent;
    private String iscompleted;
    private String url;

    public EnterCommunity() {
    }

    public String getServeproject() {
        return serveproject;
    }

    public String getServecontent() {
        return servecontent;
    }

    public String getIscompleted() {
        return iscompleted;
    }

    public String getUrl() {
        return url;
    }
}
