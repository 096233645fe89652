/*
 * Realm model of a contact with a name and a phone, keyed by its int id as primary key, so each
 * stored contact has a distinct id.
 */
package cn.brilelix.partybuild.data.contactor;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Contactor extends RealmObject {

    @PrimaryKey
    private int id;
    private String name;
    private String phone;

    public Contactor() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
