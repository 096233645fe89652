/*
 * Serializable record with a name, address, phone, summary, image URL and a position. Being
 * Serializable, it can be put whole into an Intent extra or a Bundle.
 */
package cn.brilelix.partybuild.data.map;

import java.io.Serializable;

public class MarkOrgan implements Serializable {

    private String name;
    private String address;
    private String phone;
    private String summary;
    private String imgUrl;
    /**
     * Both coordinates are kept as strings, so any code that needs numbers must parse them.
     */
    private String xPosition;
    private String yPosition;

    public MarkOrgan() {
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getSummary() {
        return summary;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getXPosition() {
        return xPosition;
    }

    public String getYPosition() {
        return yPosition;
    }
}
