/*
 * Read-only record: visit object id, name, phone, an int iscompleted, a visit count and a URL,
 * with getters and no setters.
 */
package cn.brilelix.partybuild.data.contactor;

public class VisitInfo {

    private int visitobjectid;
    private String visitobjectname;
    private String phone;
    private int iscompleted;
    private int visits;
    private String url;

    public VisitInfo() {
    }

    public int getVisitobjectid() {
        return visitobjectid;
    }

    public String getVisitobjectname() {
        return visitobjectname;
    }

    public String getPhone() {
        return phone;
    }

    public int getIscompleted() {
        return iscompleted;
    }

    public int getVisits() {
        return visits;
    }

    public String getUrl() {
        return url;
    }
}
