/*
 * Wraps one Realm instance, taken from the default configuration when the object is built, and
 * gives subclasses generic read, count, insert, update and delete helpers keyed by a model class.
 * Most helpers take a map of field name to value, which getRealmQuery turns into equality
 * conditions on that class. Each query and write method first calls checkRealm, so a later call
 * after closeRealm reopens the default instance instead of failing. Writes run in their own
 * transaction, and the insert and filtered-delete helpers report success by querying again
 * afterwards.
 */
package cn.brilelix.partybuild.data.server.base;

import cn.brilelix.partybuild.util.Loger;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseServer {
    public static final String TAG = BaseServer.class.getName();

    /**
     * Shared by every helper and swapped for a fresh default instance by checkRealm once closed,
     * so objects returned earlier may belong to an older instance.
     */
    private Realm realm;

    public BaseServer() {
        realm = Realm.getDefaultInstance();
    }

    /**
     * An empty sort string returns results in Realm's natural order, and any other value is passed
     * to findAllSorted as a field name. The results are copied into an ArrayList, but the elements
     * stay the Realm-managed objects, so they are tied to this Realm instance.
     */
    protected List<? extends RealmObject> queryRealmObjectFromRealm(Class<? extends RealmObject> clazz, String sort, Map<String, Object> map) {
        RealmQuery<RealmObject> realmQuery = getRealmQuery(clazz, map);
        RealmResults<RealmObject> results;
        if(!"".equals(sort)){
            results = realmQuery.findAllSorted(sort);
        }else{
            results = realmQuery.findAll();
        }
        return realmResultsToList(results);
    }

    protected List<? extends RealmObject> queryRealmObjectFromRealm(Class<? extends RealmObject> clazz) {
        return queryRealmObjectFromRealm(clazz,"",new HashMap<>());
    }

    protected List<? extends RealmObject> queryRealmObjectFromRealm(Class<? extends RealmObject> clazz,  Map<String, Object> map) {
        return queryRealmObjectFromRealm(clazz,"",map);
    }

    /**
     * Returns the first object matching every map entry, or null when nothing matches.
     */
    protected RealmObject findSingleResult(Class<? extends RealmObject> clazz,  Map<String, Object> map) {
        RealmQuery<RealmObject> realmQuery = getRealmQuery(clazz, map);
        return realmQuery.findFirst();
    }

    protected Boolean existRealmObjectInRealm(Class<? extends RealmObject> clazz,  Map<String, Object> map) {
        RealmQuery<RealmObject> realmQuery = getRealmQuery(clazz, map);
        final RealmObject result = realmQuery.findFirst();
        return result != null;
    }
    /**
     * Ignores fields entirely and only asks whether the class has any stored object.
     */
    protected Boolean existRealmObjectInRealm(Class<? extends RealmObject> clazz) {
        checkRealm();
        final RealmObject result = realm.where(clazz).findFirst();
        return result != null;
    }

    /**
     * Chains one equalTo per entry, so all conditions must hold; for example {"id": 3, "name":
     * "a"} becomes where(clazz).equalTo("id", 3).equalTo("name", "a"). Only String, Integer,
     * Double, Boolean and Long values add a condition, and entries of any other type or with a
     * null value are skipped, which widens the match. An empty map matches every object of the
     * class.
     */
    private RealmQuery<RealmObject> getRealmQuery(Class<? extends RealmObject> clazz, Map<String, Object> map) {
        checkRealm();
        RealmQuery<RealmObject> realmQuery = realm.where(clazz);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() instanceof String) {
                realmQuery = realmQuery.equalTo(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Integer) {
                realmQuery = realmQuery.equalTo(entry.getKey(), (Integer) entry.getValue());
            } else if (entry.getValue() instanceof Double) {
                realmQuery = realmQuery.equalTo(entry.getKey(), (Double) entry.getValue());
            } else if (entry.getValue() instanceof Boolean) {
                realmQuery = realmQuery.equalTo(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue() instanceof Long) {
                realmQuery = realmQuery.equalTo(entry.getKey(), (Long) entry.getValue());
            }
        }
        return realmQuery;
    }

    /**
     * The matching results are fetched before the transaction and deleted inside it. The return
     * value re-runs the same filter, so true means no matching object is left.
     */
    protected Boolean deleRealmObjectFromRealm(Class<? extends RealmObject> clazz,  Map<String, Object> map) {
        RealmQuery<RealmObject> realmQuery = getRealmQuery(clazz, map);
        final RealmResults<RealmObject> results = realmQuery.findAll();
        checkRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                results.deleteAllFromRealm();
            }
        });
        Loger.d(TAG,"删除数据操作");
        return !(existRealmObjectInRealm(clazz, map));
   }

    /**
     * copyToRealmOrUpdate inserts the object or overwrites the stored one with the same primary
     * key. The returned flag only checks that the class has at least one object, not that this
     * object was written.
     */
    protected Boolean insertRealmObject(RealmObject realmObject) {
        checkRealm();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(realmObject);
        realm.commitTransaction();
        Loger.d(TAG,"插入数据操作");
        Loger.d(TAG,"类型是："+ realmObject.getClass());
        return existRealmObjectInRealm(realmObject.getClass(), new HashMap<>());
    }

    /**
     * All objects are written in a single transaction and committed together; an empty list
     * commits an empty transaction.
     */
    protected void insertRealmObjects(List<? extends RealmObject> realmObjects) {
        checkRealm();
        realm.beginTransaction();
        for (RealmObject realmObject : realmObjects) {
            realm.copyToRealmOrUpdate(realmObject);
        }
        realm.commitTransaction();
        Loger.d(TAG,"插入数据操作");

    }

    /**
     * 获取数量
     */
    protected Long queryRealmObjectsCount(Class<? extends RealmObject> clazz, Map<String, Object> map) {
        RealmQuery<RealmObject> realmQuery = getRealmQuery(clazz, map);
        // Counts with the same filter rules as getRealmQuery; an empty map counts every object of
        // the class.
        return realmQuery != null ? realmQuery.count() : 0;
    }

    protected Long queryRealmObjectsCount(Class<? extends RealmObject> clazz) {
        return queryRealmObjectsCount(clazz, new HashMap<>());
    }

    /**
     * The transaction is opened before the lookup, so the setter invoked by reflection on the
     * first match is written to the database. getMethod needs the exact declared parameter type,
     * for example int.class for setCount(int) rather than Integer.class. The three reflection
     * failures commit and return false, and the method returns true even when no object matched.
     */
    protected Boolean updateRealm(Class<? extends RealmObject> clazz, String method, Object parame, Class<?> parameterType, Map<String, Object> map) {
        checkRealm();
        realm.beginTransaction();
        RealmObject rb = findSingleResult(clazz, map);
        if (rb != null) {
            try {
                rb.getClass().getMethod(method, parameterType).invoke(rb, parame);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Loger.d(TAG,"更新数据失败"+e.getMessage());
                realm.commitTransaction();
                return false;
            } catch (InvocationTargetException e) {
                Loger.d(TAG,"更新数据失败"+e.getMessage());
                e.printStackTrace();
                realm.commitTransaction();
                return false;
            } catch (NoSuchMethodException e) {
                Loger.d(TAG,"更新数据失败"+e.getMessage());
                e.printStackTrace();
                realm.commitTransaction();
                return false;
            }
        }
        Loger.d(TAG,"更新数据成功");
        realm.commitTransaction();
        return  true;
    }

    /**
     * 删除realm数据库所存数据并保存当前数据
     */
    protected void saveSingleRealmObject(Class<? extends RealmObject> clazz,RealmObject realmObject){
        // The delete and the insert are separate transactions, so between them the class holds no
        // objects.
        deleRealmObjectFromRealm(clazz);
        insertRealmObject(realmObject);
    }

    /**
     * Removes every object of the class with no filter and, unlike the filtered overload, reports
     * nothing.
     */
    protected void deleRealmObjectFromRealm(Class<? extends RealmObject> clazz) {
        checkRealm();
        final RealmResults<RealmObject> results = realm.where(clazz).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                results.deleteAllFromRealm();
            }
        });

    }

    /**
     * 关闭realm对象
     */
    public void closeRealm() {
        // Skips close when already closed; any helper called afterwards reopens the instance
        // through checkRealm.
        if (!realm.isClosed())
            realm.close();

    }

    /**
     * Null or empty results give an empty list rather than null.
     */
    private List<? extends RealmObject> realmResultsToList(RealmResults<RealmObject> results) {
        List<RealmObject> realmObjects = new ArrayList<>();
        if (results != null && results.size() > 0) {
            for (RealmObject realmObject : results) {
                realmObjects.add(realmObject);
            }
        }
        return realmObjects;
    }
    /**
     * 删除指定类型的所有数据
     */
    public void deleteRealms(Class<? extends RealmObject>... clazzs) {
        checkRealm();
        // Each listed class is emptied inside one transaction; passing no classes commits an empty
        // transaction.
        realm.beginTransaction();
        for (Class<? extends RealmObject> clazz : clazzs){
            realm.delete(clazz);
        }
        realm.commitTransaction();
    }
    /**
     * 已关闭时重新获取realm实例
     */
    private void checkRealm(){
        if (realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
    }

}
