/*
 * One OrganLife entry: id, theme, type, date and address. OrganLifeAdapter shows the theme, date
 * and address, but it takes its type label from its own setting, not from getType.
 */
package cn.brilelix.partybuild.data.organlife;

public class OrganLife {

    private int id;
    private String theme;
    private String type;
    private String date;
    private String address;

    public OrganLife() {
    }

    public int getId() {
        return id;
    }

    public String getTheme() {
        return theme;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getAddress() {
        return address;
    }
}
