/*
 * UserServer wraps the BaseServer Realm helpers for User records. It covers saving, deleting,
 * querying one record, checking existence and updating, with User.class passed to each helper. The
 * constructor and closeRealm call the base first and then log.
 */
package cn.brilelix.partybuild.data.server;

import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.base.BaseServer;
import cn.brilelix.partybuild.util.Loger;

import java.util.HashMap;
import java.util.Map;

public class UserServer extends BaseServer {

    public UserServer() {
        super();
        Loger.d("create UserServer");
    }

    @Override
    public void closeRealm() {
        super.closeRealm();
        Loger.d("close UserServer");
    }

    public void addUserToRealm(User user) {
        saveSingleRealmObject(User.class, user);
    }

    // 删除
    public void deleUserFromRealm() {
        deleRealmObjectFromRealm(User.class);
    }

    // 查询
    public User queryUserFromRealm() {
        // Passes a fresh empty map, giving no conditions, and casts the single result to User.
        return (User) findSingleResult(User.class, new HashMap<String, Object>());
    }

    // 判断是否已经存在
    public Boolean existUserInRealm() {
        return existRealmObjectInRealm(User.class);
    }

    /**
     * 更新user单个数据
     */
    public void updateUser(String method, Object parame, Class<?> parameterType,
                               Map<String, Object> map) {
        // The update arguments are forwarded unchanged to updateRealm, with User.class put first.
        updateRealm(User.class, method, parame, parameterType, map);
    }
}
