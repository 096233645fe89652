/*
 * Exercises the main screen against the AppHarness test server, which runs for the whole class.
 * Before each test, the static shortcut lists in Article are cleared and the member logs in again.
 * The tests check the five bottom tabs and the home page built from server data. They check that
 * shortcuts, articles and the carousel open their screens. They cover the personal dashboard's
 * counts and links, home and logout errors, and a reply that arrives after the screen is gone.
 * Tests that stop the server restart it in a finally block, because the class shares one server.
 */
package cn.brilelix.partybuild.start;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.Screen;
import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.accuratehelp.AccurateHelpActivity_;
import cn.brilelix.partybuild.activity.accuratehelp.AccurateHelpListActivity_;
import cn.brilelix.partybuild.activity.educate.EducateActivity_;
import cn.brilelix.partybuild.activity.entercommunity.EnterCommunityActivity_;
import cn.brilelix.partybuild.activity.home.ColumnActivity_;
import cn.brilelix.partybuild.activity.home.MoreArticlesActivity_;
import cn.brilelix.partybuild.activity.home.QrCodeActivity;
import cn.brilelix.partybuild.activity.information.InformationActivity_;
import cn.brilelix.partybuild.activity.login.LoginActivity_;
import cn.brilelix.partybuild.activity.msg.MsgActivity_;
import cn.brilelix.partybuild.activity.organlife.OrganLifeActivity_;
import cn.brilelix.partybuild.activity.personal.ArchivesActivity_;
import cn.brilelix.partybuild.activity.personal.ExaminationActivity_;
import cn.brilelix.partybuild.activity.personal.SettingActivity_;
import cn.brilelix.partybuild.activity.visitcontact.RecordContactActivity_;
import cn.brilelix.partybuild.activity.visitcontact.VisitContactActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.VoluServiceActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.MicroWishActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.MyWishActivity_;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.home.HomeFragment;
import cn.brilelix.partybuild.fragment.information.InformationFragment;
import cn.brilelix.partybuild.fragment.msg.MsgFragment;
import cn.brilelix.partybuild.fragment.personal.PersonalFragment;
import cn.brilelix.partybuild.fragment.visitcontact.VisitContactFragment;
import cn.brilelix.partybuild.map.MarkerMapActivity_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class MainActivityTest {
    /**
     * The main screen under test, set by openMain or directly by a test, and read by the helpers
     * below.
     */
    private MainActivity_ main;

    @BeforeClass
    public static void startServer() {
        AppHarness.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHarness.stopServer();
    }

    @Before
    public void login() throws Exception {
        // Article's shortcut lists are static and outlive a single test, so they are emptied
        // before each one. A test may then fill selectedArticleList before it opens the main
        // screen.
        Article.selectedArticleList.clear();
        Article.unselectedArticleList.clear();
        AppHarness.login();
    }

    private void openMain() {
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // "全部" appears once the home page has been built, so later checks do not run before the
        // reply has been handled.
        AppHarness.waitUntil(() -> Screen.texts(main).contains("全部"));
    }

    private String opened(Class<?> expected) {
        // Gives back the "_title" extra of the next started activity, which Screen.next looks up
        // for the expected class.
        return Screen.next(main, expected).getStringExtra("_title");
    }

    private void tab(int id, String shownTag) {
        main.findViewById(id).performClick();
        // Idles the main looper so the fragment switch started by the click is carried out before
        // the fragments are checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (String tag : new String[]{HomeFragment.TAG, InformationFragment.TAG, MsgFragment.TAG, VisitContactFragment.TAG, PersonalFragment.TAG}) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            // Only the fragment of the shown tag may be visible; a fragment not yet added counts
            // as hidden. The tag is used as the failure message.
            assertEquals(tag, tag.equals(shownTag), f != null && f.getView().isShown());
        }
    }

    @Test
    public void fiveTabsSwitchTheContent() {
        openMain();
        tab(R.id.connectTab, InformationFragment.TAG);
        tab(R.id.msgTab, MsgFragment.TAG);
        tab(R.id.serviceTab, VisitContactFragment.TAG);
        tab(R.id.personalTab, PersonalFragment.TAG);
        // Ends on the home tab, so switching back to the first fragment is checked as well.
        tab(R.id.homeTab, HomeFragment.TAG);
    }

    @Test
    public void homePageFromTheServer() {
        openMain();
        // The shortcuts and article sections come from the server's home reply.
        assertTrue(Screen.texts(main).containsAll(Arrays.asList("走访联系", "精准帮扶", "教育培训", "微心愿", "党员进社区",
                "政治体检", "信息驿站", "党建要闻", "街道召开基层党建工作推进会", "基层动态", "第一党支部开展垃圾分类宣传")));
        // "党建地图" is not among the shortcuts the server offers by default.
        assertFalse(Screen.texts(main).contains("党建地图"));
        SliderLayout slider = Screen.first(main.getWindow().getDecorView(), SliderLayout.class);
        // The carousel's first child holds one page per banner, two here.
        assertEquals(2, ((ViewGroup) slider.getChildAt(0)).getChildCount());
    }

    @Test
    public void shortcutsArticlesAndCarouselOpenTheirScreens() {
        // Selecting all ten shortcuts before the main screen opens makes the home page show each
        // of them.
        for (String title : new String[]{"走访联系", "精准帮扶", "教育培训", "微心愿", "党员进社区", "政治体检", "信息驿站", "党建地图", "组织生活", "志愿服务"})
            Article.selectedArticleList.add(new Article(title, 0));
        openMain();
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("走访联系", VisitContactActivity_.class);
        screens.put("精准帮扶", AccurateHelpActivity_.class);
        screens.put("教育培训", EducateActivity_.class);
        screens.put("微心愿", MicroWishActivity_.class);
        screens.put("党员进社区", EnterCommunityActivity_.class);
        screens.put("政治体检", ExaminationActivity_.class);
        screens.put("信息驿站", InformationActivity_.class);
        screens.put("党建地图", MarkerMapActivity_.class);
        screens.put("组织生活", OrganLifeActivity_.class);
        screens.put("志愿服务", VoluServiceActivity_.class);
        // Each shortcut must open its own screen and pass its title as "_title".
        for (Map.Entry<String, Class<?>> e : screens.entrySet()) {
            Screen.tap(main, e.getKey());
            assertEquals(e.getKey(), opened(e.getValue()));
        }
        // "全部" and "二维码" open their screens without a title being checked; opened still fails if a
        // different screen starts.
        Screen.tap(main, "全部");
        opened(ColumnActivity_.class);
        Screen.tap(main, "二维码");
        opened(QrCodeActivity.class);

        // An article opens in WebViewActivity_ with an address on the partybuild host.
        Screen.tap(main, "街道召开基层党建工作推进会");
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getStringExtra("_url").startsWith("http://www.partybuild.example/"));
        // A section header opens the full list of that section, passing its name under "title"
        // rather than "_title".
        Screen.tap(main, "党建要闻");
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreArticlesActivity_.class.getName(), more.getComponent().getClassName());
        assertEquals("党建要闻", more.getStringExtra("title"));

        SliderLayout slider = Screen.first(main.getWindow().getDecorView(), SliderLayout.class);
        ((ViewGroup) slider.getChildAt(0)).getChildAt(0).performClick();
        // The first carousel page opens its article in WebViewActivity_ under the banner's title.
        assertEquals("城东社区“七一”主题党日活动", opened(WebViewActivity_.class));
    }

    @Test
    public void homePageErrors() {
        // With an invalid token, building the home page ends in the login-expired toast.
        AppHarness.badToken();
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppHarness.waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

        AppHarness.stopServer();
        try {
            main = Robolectric.buildActivity(MainActivity_.class).setup().get();
            TextView noData = main.findViewById(R.id.noData);
            // With the server down, the home page shows the server-error text in its noData view
            // instead of a toast.
            AppHarness.waitUntil(() -> noData.isShown() && AppHarness.serverError().equals(noData.getText().toString()));
        } finally {
            AppHarness.startServer();
        }
    }

    @Test
    public void personalDashboardAndItsLinks() {
        openMain();
        tab(R.id.personalTab, PersonalFragment.TAG);
        TextView wishes = main.findViewById(R.id.fin_wish_count);
        // The counts become visible only after the personal reply has been handled.
        AppHarness.waitUntil(wishes::isShown);
        // The three counts come from the seed data on the test server: one wish, one visiting
        // object and two help records.
        assertEquals("1", wishes.getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.visiting_objects_count)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.help_count)).getText().toString());
        assertTrue(Screen.texts(main).containsAll(Arrays.asList("张伟", "城东社区第一党支部")));

        // links and screens pair up by index. The head picture and the archive entry both open
        // ArchivesActivity_.
        int[] links = {R.id.msg, R.id.fin_wish, R.id.visiting_objects, R.id.reply_letter, R.id.head_pic, R.id.archives, R.id.examination, R.id.setting};
        Class<?>[] screens = {MsgActivity_.class, MyWishActivity_.class, RecordContactActivity_.class, AccurateHelpListActivity_.class,
                ArchivesActivity_.class, ArchivesActivity_.class, ExaminationActivity_.class, SettingActivity_.class};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The first four links, msg, fin_wish, visiting_objects and reply_letter, also pass
            // flag "personal".
            if (i < 4) assertEquals("personal", next.getStringExtra("flag"));
        }
    }

    @Test
    public void leavingBeforeTheCountsArriveIsQuiet() {
        // the personal centre is left (its activity destroyed) before the reply with the counts is handled
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Opening the personal tab sends the request for the counts.
        main.findViewById(R.id.personalTab).performClick();
        while (main.getSupportFragmentManager().findFragmentByTag(PersonalFragment.TAG) == null) shadowOf(Looper.getMainLooper()).runOneTask();
        // The activity is destroyed as soon as the personal fragment exists, while its request is
        // still pending.
        new Instrumentation().callActivityOnDestroy(main);
        long end = System.currentTimeMillis() + 2000;
        // Two seconds of wall-clock time let the late reply arrive; the test passes if handling it
        // throws nothing.
        AppHarness.waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void logsOut() throws Exception {
        openMain();
        // The token becomes invalid after the home page loaded, so the personal tab's request
        // reports an expired login.
        AppHarness.badToken();
        tab(R.id.personalTab, PersonalFragment.TAG);
        AppHarness.waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Resets the toast so the logout below must show the message again on its own.
        ShadowToast.reset();
        // Logging out with an invalid token fails with the same message and leaves the screen
        // open.
        main.findViewById(R.id.logout).performClick();
        AppHarness.waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        AppHarness.stopServer();
        try {
            // With the server down, logout fails with the server-error toast and must not leave
            // its dialog open.
            main.findViewById(R.id.logout).performClick();
            AppHarness.waitUntil(() -> main.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AppHarness.startServer();
        }
        // None of the failed logouts started another screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // After a fresh login, logout succeeds: the main screen finishes, the login screen starts
        // and the user is removed from Realm.
        AppHarness.login();
        main.findViewById(R.id.logout).performClick();
        AppHarness.waitUntil(main::isFinishing);
        assertEquals(LoginActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        UserServer users = new UserServer();
        assertFalse(users.existUserInRealm());
        users.closeRealm();
    }
}
