/*
 * Realm model with an int primary key id and its text, read through getters only.
 */
package cn.brilelix.partybuild.data.entercommunity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CommunityProject extends RealmObject {

    @PrimaryKey
    private int id;
    private String text;

    public CommunityProject() {
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
