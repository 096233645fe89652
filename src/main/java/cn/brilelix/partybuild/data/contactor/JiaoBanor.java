/*
 * Realm model keyed by an int id as primary key, holding a name and an int isuser value, and
 * exposing only getters.
 */
package cn.brilelix.partybuild.data.contactor;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class JiaoBanor extends RealmObject {

    @PrimaryKey
    private int id;
    private String name;
    private int isuser;

    public JiaoBanor() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIsuser() {
        return isuser;
    }
}
