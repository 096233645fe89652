// Stand-in for Realm's RealmObject: a plain base class for the objects kept in the in-memory store.
package io.realm;

public abstract class RealmObject {
}
