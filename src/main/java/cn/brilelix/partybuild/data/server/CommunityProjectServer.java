/*
 * CommunityProjectServer wraps the BaseServer Realm helpers for CommunityProject records. Each
 * method passes CommunityProject.class and the caller's arguments to one inherited helper and
 * casts untyped results back. It supports a single object or a list for saving, and a single
 * object or a list for reading. The super call comes first in both the constructor and closeRealm,
 * so logging happens only after the base has run.
 */
package cn.brilelix.partybuild.data.server;

import cn.brilelix.partybuild.data.entercommunity.CommunityProject;
import cn.brilelix.partybuild.data.server.base.BaseServer;
import cn.brilelix.partybuild.util.Loger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityProjectServer extends BaseServer {

    public CommunityProjectServer() {
        super();
        Loger.d("create CommunityProjectServer");
    }

    @Override
    public void closeRealm() {
        super.closeRealm();
        Loger.d("close CommunityProjectServer");
    }

    /**
     * 添加对象到本地
     */
    public void addCommunityProjectToRealm(CommunityProject communityProject) {
        // The class is passed with the object so the base helper knows which model to save.
        saveSingleRealmObject(CommunityProject.class,communityProject);
    }
    // 删除
    public void deleCommunityProjectFromRealm() {
        deleRealmObjectFromRealm(CommunityProject.class);
    }
    // 查询
    public CommunityProject queryCommunityProjectFromRealm() {
        // A fresh empty map is passed, so no field conditions are given; the result is cast to
        // CommunityProject.
        return (CommunityProject) findSingleResult(CommunityProject.class, new HashMap<String, Object>());
    }
    // 查询列表
    public List<CommunityProject> queryCommunityProjectsFromRealm() {
        // This is an unchecked cast from the base helper's untyped result.
        return (List<CommunityProject>) queryRealmObjectFromRealm(CommunityProject.class);
    }

    // 判断是否已经存在
    public Boolean existCommunityProjectInRealm() {
        return existRealmObjectInRealm(CommunityProject.class);
    }
    /**
     * 添加CommunityProject对象到本地
     *
     */
    public void addCommunityProjectToRealms(List<CommunityProject> communityProjects){
        insertRealmObjects(communityProjects);
    }

    /**
     * 更新单个数据
     */
    public void updateCommunityProject(String method, Object parame, Class<?> parameterType,
                                   Map<String, Object> map) {
        // The method name, the value and its parameter type are passed to updateRealm unchanged,
        // together with the class and the map.
        updateRealm(CommunityProject.class, method, parame, parameterType, map);
    }
}
