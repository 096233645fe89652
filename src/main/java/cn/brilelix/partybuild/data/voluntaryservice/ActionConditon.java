/*
 * A name with an optional code. The one-argument constructor leaves code null.
 * MicroActionConditionAdapter shows only the name.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

public class ActionConditon {

    private String name;
    private String code;

    public ActionConditon() {
    }

    public ActionConditon(String name) {
        this.name = name;
    }

    public ActionConditon(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
