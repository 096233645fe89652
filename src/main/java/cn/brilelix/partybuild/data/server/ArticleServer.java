/*
 * ArticleServer passes Article.class and the caller's arguments to the inherited BaseServer Realm
 * helpers, and casts the untyped query result back to a list. Construction runs the base
 * constructor before logging, and closeRealm closes through the base before logging.
 */
package cn.brilelix.partybuild.data.server;

import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.data.server.base.BaseServer;
import cn.brilelix.partybuild.util.Loger;

import java.util.List;
import java.util.Map;

public class ArticleServer extends BaseServer {

    public ArticleServer() {
        super();
        Loger.d("create ArticleServer");
    }

    @Override
    public void closeRealm() {
        super.closeRealm();
        Loger.d("close ArticleServer");
    }

    /**
     * 添加Article对象到本地
     *
     */
    public void addArticlesToRealms(List<Article> articles){
        insertRealmObjects(articles);
    }

    /**
     * 查询Article对象
     */
    public List<Article> queryArticlesFromRealm(Map<String,Object> map){
        // This is an unchecked cast of the base result, and the map is passed through unchanged.
        return (List<Article>) queryRealmObjectFromRealm(Article.class, map);
    }
    // 删除
    public void deleArticlesFromRealm(Map<String,Object> map) {
        deleRealmObjectFromRealm(Article.class,map);
    }


    /**
     * Scans the list in order and stops at the first item whose title matches; an empty list gives
     * false. The argument's title must not be null, because equals is called on it.
     */
    public Boolean isInList(List<Article> list, Article article){
        for (Article item: list) {
            if (article.getMobilevos_title().equals(item.getMobilevos_title())){
                return true;
            }
        }
        return false;
    }
}
