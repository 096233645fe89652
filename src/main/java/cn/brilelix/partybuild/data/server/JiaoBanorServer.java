/*
 * JiaoBanorServer wraps the BaseServer Realm helpers for JiaoBanor records in the same way as the
 * other servers. Each operation passes JiaoBanor.class with the caller's arguments to one
 * inherited helper, and query results are cast back to JiaoBanor types. The base constructor and
 * the base closeRealm run before each log line.
 */
package cn.brilelix.partybuild.data.server;

import cn.brilelix.partybuild.data.contactor.JiaoBanor;
import cn.brilelix.partybuild.data.server.base.BaseServer;
import cn.brilelix.partybuild.util.Loger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiaoBanorServer extends BaseServer {

    public JiaoBanorServer() {
        super();
        Loger.d("create JiaoBanorServer");
    }

    @Override
    public void closeRealm() {
        super.closeRealm();
        Loger.d("close JiaoBanorServer");
    }

    /**
     * 添加对象到本地
     *
     */
    public void addJiaoBanorToRealm(JiaoBanor jiaoBanor) {
        // The class goes with the object so the base saves it as a JiaoBanor.
        saveSingleRealmObject(JiaoBanor.class,jiaoBanor);
    }
    // 删除
    public void deleJiaoBanorFromRealm() {
        deleRealmObjectFromRealm(JiaoBanor.class);
    }
    // 查询
    public JiaoBanor queryJiaoBanorFromRealm() {
        // An empty, newly built map means no conditions; the result is cast to JiaoBanor.
        return (JiaoBanor) findSingleResult(JiaoBanor.class, new HashMap<String, Object>());
    }
    // 查询列表
    public List<JiaoBanor> queryJiaoBanorsFromRealm() {
        // This is an unchecked cast of the untyped result to a JiaoBanor list.
        return (List<JiaoBanor>) queryRealmObjectFromRealm(JiaoBanor.class);
    }

    // 判断是否已经存在
    public Boolean existJiaoBanorInRealm() {
        return existRealmObjectInRealm(JiaoBanor.class);
    }
    /**
     * 添加 JiaoBanor对象到本地
     *
     */
    public void addJiaoBanorToRealms(List<JiaoBanor> jiaoBanors){
        insertRealmObjects(jiaoBanors);
    }

    /**
     * 更新单个数据
     */
    public void updateJiaoBanor(String method, Object parame, Class<?> parameterType,
                              Map<String, Object> map) {
        // The method name, value, parameter type and map are forwarded to updateRealm unchanged,
        // together with JiaoBanor.class.
        updateRealm(JiaoBanor.class, method, parame, parameterType, map);
    }
}
