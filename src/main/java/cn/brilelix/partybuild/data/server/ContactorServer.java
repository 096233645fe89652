/*
 * ContactorServer applies the same BaseServer Realm wrapper pattern to Contactor records. Saving,
 * deleting, querying one or all, checking existence and updating each pass Contactor.class to an
 * inherited helper. Query results come back untyped and are cast here. The constructor and
 * closeRealm call the base first and then log.
 */
package cn.brilelix.partybuild.data.server;

import cn.brilelix.partybuild.data.contactor.Contactor;
import cn.brilelix.partybuild.data.server.base.BaseServer;
import cn.brilelix.partybuild.util.Loger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactorServer extends BaseServer {

    public ContactorServer() {
        super();
        Loger.d("create ContactorServer");
    }

    @Override
    public void closeRealm() {
        super.closeRealm();
        Loger.d("close ContactorServer");
    }

    /**
     * 添加对象到本地
     */
    public void addContactorToRealm(Contactor contacter) {
        // The object is saved together with its class, so the helper targets Contactor.
        saveSingleRealmObject(Contactor.class,contacter);
    }
    // 删除
    public void deleContactorFromRealm() {
        deleRealmObjectFromRealm(Contactor.class);
    }
    // 查询
    public Contactor queryContactorFromRealm() {
        // Passes a new empty map, giving no conditions, and casts the single result to Contactor.
        return (Contactor) findSingleResult(Contactor.class, new HashMap<String, Object>());
    }
    // 查询列表
    public List<Contactor> queryContactorsFromRealm() {
        // This is an unchecked cast of the untyped list from the base helper.
        return (List<Contactor>) queryRealmObjectFromRealm(Contactor.class);
    }

    // 判断是否已经存在
    public Boolean existContactorInRealm() {
        return existRealmObjectInRealm(Contactor.class);
    }
    /**
     * 添加Contactor对象到本地
     *
     */
    public void addContactorToRealms(List<Contactor> contactors){
        insertRealmObjects(contactors);
    }

    /**
     * 更新单个数据
     */
    public void updateContactor(String method, Object parame, Class<?> parameterType,
                              Map<String, Object> map) {
        // All update arguments go to updateRealm unchanged, with Contactor.class placed in front.
        updateRealm(Contactor.class, method, parame, parameterType, map);
    }
}
