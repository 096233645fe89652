/*
 * Title paired with a column id. The two-argument constructor sets both; the empty one leaves
 * title null and columnId 0.
 */
package cn.brilelix.partybuild.data.information;

public class InfoType {

    private String title;
    private int columnId;

    public InfoType() {
    }

    public InfoType(String title, int columnId) {
        this.title = title;
        this.columnId = columnId;
    }

    public String getTitle() {
        return title;
    }

    public int getColumnId() {
        return columnId;
    }
}
