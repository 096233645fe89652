// Stand-in for Realm's RealmQuery: filters a snapshot of the in-memory store by field values.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Class<?> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<?> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return add(field, value);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return add(field, value);
    }

    public RealmQuery<E> equalTo(String field, Double value) {
        return add(field, value);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return add(field, value);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return add(field, value);
    }

    private RealmQuery<E> add(String field, Object value) {
        fields.add(field);
        values.add(value);
        return this;
    }

    /**
     * Results are a fixed list taken at the call, unlike Realm's live results that follow later
     * writes.
     */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (RealmObject object : Realm.snapshot(clazz)) {
            if (matches(object)) {
                results.add((E) object);
            }
        }
        return results;
    }

    public RealmResults<E> findAllSorted(final String field) {
        RealmResults<E> results = findAll();
        Collections.sort(results, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                Comparable<Object> x = (Comparable<Object>) Realm.value(a, field);
                Object y = Realm.value(b, field);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                return x.compareTo(y);
            }
        });
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public long count() {
        return findAll().size();
    }

    private boolean matches(RealmObject object) {
        for (int i = 0; i < fields.size(); i++) {
            if (!Objects.equals(Realm.value(object, fields.get(i)), values.get(i))) {
                return false;
            }
        }
        return true;
    }
}
