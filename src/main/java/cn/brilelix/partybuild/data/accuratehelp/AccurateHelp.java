/*
 * Read-only holder for one help entry: id, name, phone, an int iscompleted, a visit count and a
 * URL. It has only a no-argument constructor and getters, with no setters.
 */
package cn.brilelix.partybuild.data.accuratehelp;

public class AccurateHelp {

    private int visitobjectid;
    private String assistobjectname;
    private String phone;
    private int iscompleted;
    private int visits;
    private String url;

    public AccurateHelp() {
    }

    public int getVisitobjectid() {
        return visitobjectid;
    }

    public String getAssistobjectname() {
        return assistobjectname;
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
