// Stand-in for Realm's RealmResults: a list of query results that can delete its objects from the store.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults() {
    }

    public boolean deleteAllFromRealm() {
        Realm.remove(this);
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
