/*
 * Checks the Realm-backed user and article stores directly, without a server. Each test uses one
 * instance of each store, and a second user-store instance shows that a write through one is read
 * and updated through another. After each test, every user and article is deleted and both
 * instances' Realms are closed, so no test sees another's rows.
 */
package cn.brilelix.partybuild.data.server;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.home.Article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataServerTest {

    private final UserServer userServer = new UserServer();
    private final ArticleServer articleServer = new ArticleServer();

    @After
    public void clear() {
        // Deleting comes before closing, since the deletes go through the still-open Realms.
        userServer.deleUserFromRealm();
        articleServer.deleteRealms(Article.class);
        userServer.closeRealm();
        articleServer.closeRealm();
    }

    private static User user(String uid, String name) {
        User user = new User();
        user.setUid(uid);
        user.setUsername(name);
        return user;
    }

    @Test
    public void userIsSavedQueriedUpdatedAndDeleted() {
        assertFalse(userServer.existUserInRealm());
        userServer.addUserToRealm(user("u1", "张三"));

        UserServer other = new UserServer();
        assertEquals("张三", other.queryUserFromRealm().getUsername());

        Map<String, Object> byUid = new HashMap<>();
        byUid.put("uid", "u1");
        // updateUser takes a setter name, the value, its type, and a field-to-value map that
        // selects the rows, here the user with uid "u1".
        other.updateUser("setUsername", "李四", String.class, byUid);
        assertEquals("李四", userServer.queryUserFromRealm().getUsername());
        // The second store closes its own Realm because the @After only closes the two field
        // instances.
        other.closeRealm();

        userServer.deleUserFromRealm();
        assertFalse(userServer.existUserInRealm());
        assertNull(userServer.queryUserFromRealm());
    }

    @Test
    public void savingASecondUserReplacesTheFirst() {
        userServer.addUserToRealm(user("u1", "张三"));
        userServer.addUserToRealm(user("u2", "王五"));
        // Only one user is kept: saving "u2" leaves "u2" as the stored user.
        assertEquals("u2", userServer.queryUserFromRealm().getUid());
    }

    @Test
    public void articlesAreQueriedByFieldAndFoundInList() {
        Article a = new Article("党课通知", 0);
        Article b = new Article("志愿活动", 0);
        articleServer.addArticlesToRealms(Arrays.asList(a, b));
        // Saving an article with an existing title replaces the stored one. The title query finds
        // one article with image 1, and the whole table still holds 2.
        articleServer.addArticlesToRealms(Collections.singletonList(new Article("党课通知", 1)));

        Map<String, Object> byTitle = new HashMap<>();
        byTitle.put("mobilevos_title", "党课通知");
        List<Article> found = articleServer.queryArticlesFromRealm(byTitle);
        assertEquals(1, found.size());
        assertEquals(1, found.get(0).getImgRes());
        assertEquals(2, articleServer.queryArticlesFromRealm(new HashMap<String, Object>()).size());

        // isInList matches on the title: an article with the same title but image 5 counts as
        // present, and b's title does not.
        assertTrue(articleServer.isInList(found, new Article("党课通知", 5)));
        assertFalse(articleServer.isInList(found, b));

        articleServer.deleArticlesFromRealm(byTitle);
        assertTrue(articleServer.queryArticlesFromRealm(byTitle).isEmpty());
    }
}
