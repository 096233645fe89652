/*
 * Article is a Realm-persisted record for one home-screen article, with a getter and setter for
 * each field. The title is its key, and ArticleServer stores, queries and matches these records by
 * title. Two static lists hold selected and unselected articles for the whole process.
 */
package cn.brilelix.partybuild.data.home;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

public class Article extends RealmObject {

    /**
     * The title is the primary key, so Realm treats two articles with the same title as one
     * record; ArticleServer.isInList matches on this same field.
     */
    @PrimaryKey
    private String mobilevos_title;

    private String mobilevos_url;

    private String mobilevos_img;

    private String mobilevos_date;

    private int mobilevos_read;

    /**
     * imgRes is an int for a local image, separate from the mobilevos_img string.
     */
    private int imgRes;// 本地 图片地址

    private boolean checked;// 选中

    /**
     * Sets only the title and the local image; url, img and date stay null and read stays 0.
     */
    public Article(String mobilevos_title, int imgRes) {
        this.mobilevos_title = mobilevos_title;
        this.imgRes = imgRes;
    }

    /**
     * Realm needs a public no-argument constructor to create instances itself.
     */
    public Article() {
    }

    public String getMobilevos_title() {
        return mobilevos_title;
    }

    public void setMobilevos_title(String mobilevos_title) {
        this.mobilevos_title = mobilevos_title;
    }

    public String getMobilevos_url() {
        return mobilevos_url;
    }

    public void setMobilevos_url(String mobilevos_url) {
        this.mobilevos_url = mobilevos_url;
    }

    public String getMobilevos_img() {
        return mobilevos_img;
    }

    public void setMobilevos_img(String mobilevos_img) {
        this.mobilevos_img = mobilevos_img;
    }

    public String getMobilevos_date() {
        return mobilevos_date;
    }

    public void setMobilevos_date(String mobilevos_date) {
        this.mobilevos_date = mobilevos_date;
    }

    public int getMobilevos_read() {
        return mobilevos_read;
    }

    public void setMobilevos_read(int mobilevos_read) {
        this.mobilevos_read = mobilevos_read;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Realm does not persist static fields, so these lists live only in memory and are shared by
     * every caller in the process.
     */
    public static List<Article> selectedArticleList = new ArrayList<>();
    public static List<Article> unselectedArticleList = new ArrayList<>();
}
