package cn.brilelix.partybuild.data.msg;

/**
 * Only getters and no setters, so the fields stay null unless something fills them reflectively.
 */
public class Msg {

    private String title;
    private String content;
    private String date;

    public Msg() {
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
