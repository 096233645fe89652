// Stand-in for Realm's Realm: one process-wide store in memory, objects kept by class.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();

    private boolean closed;

    /**
     * Each call makes a new instance, unlike Realm's cached per-thread one; all instances share
     * the one static store.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public RealmQuery<RealmObject> where(Class<? extends RealmObject> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        WRITE_LOCK.lock();
    }

    public void commitTransaction() {
        WRITE_LOCK.unlock();
    }

    /**
     * If the transaction throws, the lock is released but nothing is rolled back, unlike Realm,
     * which cancels the transaction.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    /**
     * Works outside a transaction, where Realm throws, and stores and returns the given object
     * itself instead of a managed copy.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Field key = primaryKey(object.getClass());
        Object id = value(object, key);
        synchronized (STORE) {
            List<RealmObject> objects = objectsOf(object.getClass());
            for (int i = 0; i < objects.size(); i++) {
                if (Objects.equals(id, value(objects.get(i), key))) {
                    objects.set(i, object);
                    return object;
                }
            }
            objects.add(object);
        }
        return object;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (STORE) {
            STORE.remove(clazz);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    static List<RealmObject> snapshot(Class<?> clazz) {
        synchronized (STORE) {
            return new ArrayList<>(objectsOf(clazz));
        }
    }

    static void remove(List<? extends RealmObject> removed) {
        synchronized (STORE) {
            for (RealmObject object : removed) {
                List<RealmObject> objects = STORE.get(object.getClass());
                if (objects == null) {
                    continue;
                }
                for (int i = objects.size() - 1; i >= 0; i--) {
                    if (objects.get(i) == object) {
                        objects.remove(i);
                    }
                }
            }
        }
    }

    private static List<RealmObject> objectsOf(Class<?> clazz) {
        List<RealmObject> objects = STORE.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            STORE.put(clazz, objects);
        }
        return objects;
    }

    static Object value(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return value(object, field);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getName());
    }

    private static Object value(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey");
    }
}
