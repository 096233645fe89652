/*
 * HomeData groups a list of Article objects under a column title and URL, and tags the group with
 * a show type that picks how the home fragment displays it. It is a plain in-memory object, not a
 * Realm model, so nothing here is saved.
 */
package cn.brilelix.partybuild.data.home;

import java.util.List;

public class HomeData {
    /**
     * TYPE is a count of display types used by the fragment; it is separate from the two flag
     * values below.
     */
    public static final int TYPE = 3;// fragment中显示类型个数
    /**
     * TYPE_GRID (0x01) and TYPE_CAROUSEL (0x02) are the values showType takes.
     */
    public static final int TYPE_GRID = 0x01;// gridview显示的类型
    public static final int TYPE_CAROUSEL = 0x02;// carousel显示的类型

    private String infolistbycolumn_title;
    private String infolistbycolumn_url;
    private List<Article> infolistbycolumn_mobilevos;

    // 显示的类型
    private int showType;

    /**
     * The title and URL stay null until their setters run. The list is kept by reference, so later
     * changes to it show through the getter.
     */
    public HomeData(List<Article> infolistbycolumn_mobilevos, int showType) {
        this.infolistbycolumn_mobilevos = infolistbycolumn_mobilevos;
        this.showType = showType;
    }

    public String getInfolistbycolumn_title() {
        return infolistbycolumn_title;
    }

    public void setInfolistbycolumn_title(String infolistbycolumn_title) {
        this.infolistbycolumn_title = infolistbycolumn_title;
    }

    public String getInfolistbycolumn_url() {
        return infolistbycolumn_url;
    }

    public void setInfolistbycolumn_url(String infolistbycolumn_url) {
        this.infolistbycolumn_url = infolistbycolumn_url;
    }

    public List<Article> getInfolistbycolumn_mobilevos() {
        return infolistbycolumn_mobilevos;
    }

    public void setInfolistbycolumn_mobilevos(List<Article> infolistbycolumn_mobilevos) {
        this.infolistbycolumn_mobilevos = infolistbycolumn_mobilevos;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
