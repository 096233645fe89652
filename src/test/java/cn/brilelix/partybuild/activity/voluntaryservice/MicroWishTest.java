/*
 * Tests the micro-wish screens against the test server: the overview with a count and tab per
 * status, the publish form, the own-wishes list with its status filter and search, and finishing a
 * wish. Tests chain screens, so a published or finished wish must show up as a changed count in a
 * later overview. The server is stopped once after the class. Filter choices are made in the
 * latest popup window through the Ui helpers.
 */
package cn.brilelix.partybuild.activity.voluntaryservice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.FinishWishActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.MicroWishActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.MyWishActivity_;

import static cn.brilelix.partybuild.Screen.find;
import static cn.brilelix.partybuild.Screen.next;
import static cn.brilelix.partybuild.Screen.root;
import static cn.brilelix.partybuild.Screen.tap;
import static cn.brilelix.partybuild.Screen.waitFor;
import static cn.brilelix.partybuild.Screen.waitForToast;
import static cn.brilelix.partybuild.activity.voluntaryservice.Ui.gone;
import static cn.brilelix.partybuild.activity.voluntaryservice.Ui.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MicroWishTest {
    @AfterClass
    public static void stopServer() {
        AppHarness.stopServer();
    }

    // each test starts from the seed's wishes
    @Before
    public void login() throws Exception {
        // startServer is also called mid-test to reach the running server and set replies.
        // Stopping it first is what makes the server started here a new one.
        AppHarness.stopServer();
        AppHarness.startServer();
        AppHarness.login();
    }

    /**
     * Finds the tab's label, takes its parent item and reads that item's count view. For example,
     * a seed overview gives "1" for each of the three statuses.
     */
    private static String count(Activity a, String tab) {
        View item = (View) find(root(a), tab).getParent();
        return ((TextView) item.findViewById(R.id.count)).getText().toString();
    }

    /**
     * Runs the overview through its full lifecycle and returns only once the seed wish "帮忙修理轮椅" is
     * on screen.
     */
    private static MicroWishActivity_ overview() {
        MicroWishActivity_ a = Robolectric.buildActivity(MicroWishActivity_.class).setup().get();
        waitFor(a, "帮忙修理轮椅");
        return a;
    }

    @Test
    public void overviewCountsEachStatusWithATabEach() {
        MicroWishActivity_ a = overview();
        assertEquals("1", count(a, "已完成"));
        assertEquals("1", count(a, "未完成"));
        assertEquals("1", count(a, "已点亮"));
        // The lit tab lists the lit seed wish. Tapping it opens a web page whose URL ends with the
        // wish's id, 4.
        tap(a, "已点亮");
        waitFor(a, "想有人陪我下象棋");
        tap(a, "想有人陪我下象棋");
        assertEquals("http://www.partybuild.example/page/wishes/4", next(a, WebViewActivity_.class).getStringExtra("_url"));
        // The menu item leads to the user's own wishes.
        shadowOf(a).clickMenuItem(R.id.mywish);
        next(a, MyWishActivity_.class);
    }

    @Test
    public void overviewShowsTheServersRefusal() {
        // badToken makes the server reject the login, and the overview shows the server's text as
        // a toast.
        AppHarness.badToken();
        Robolectric.buildActivity(MicroWishActivity_.class).setup();
        waitForToast("登录已失效，请重新登录");
    }

    @Test
    public void publishChecksTheFormThenTheWishIsLit() {
        ReleaseMicroAspirationActivity_ a = Robolectric.buildActivity(ReleaseMicroAspirationActivity_.class).setup().get();
        // The form checks the title before the content. It stays open after each failed check and
        // finishes only after "发布成功".
        tap(a, "提交");
        waitForToast("请输入标题!");
        ((TextView) a.findViewById(R.id.title)).setText("一台旧电脑");
        tap(a, "提交");
        waitForToast("请输入内容!");
        assertFalse(a.isFinishing());
        ((TextView) a.findViewById(R.id.content)).setText("孩子上网课用");
        tap(a, "提交");
        waitForToast("发布成功");
        assertTrue(a.isFinishing());

        // The new wish raises the lit count from 1 to 2 and appears under that tab.
        MicroWishActivity_ b = overview();
        assertEquals("2", count(b, "已点亮"));
        tap(b, "已点亮");
        waitFor(b, "一台旧电脑");
    }

    @Test
    public void publishWithoutAnAnswerShowsTheServerError() {
        ReleaseMicroAspirationActivity_ a = Robolectric.buildActivity(ReleaseMicroAspirationActivity_.class).setup().get();
        ((TextView) a.findViewById(R.id.title)).setText("一台旧电脑");
        ((TextView) a.findViewById(R.id.content)).setText("孩子上网课用");
        // The server stops after the form is filled, so only the submit gets no reply. The finally
        // block starts the server again whatever the outcome.
        AppHarness.stopServer();
        try {
            tap(a, "提交");
            waitForToast("服务器数据错误");
            assertFalse(a.isFinishing());
        } finally {
            AppHarness.startServer();
        }
    }

    @Test
    public void myWishesFilterAndAnUnfinishedOneIsFinished() {
        MyWishActivity_ a = Robolectric.buildActivity(MyWishActivity_.class).setup().get();
        waitFor(a, "一套小学三年级辅导书");
        // After a status is chosen in the popup, the filter label reads that status. The next tap
        // therefore uses the new label text.
        tap(a, "全   部");
        find(popup(), "已完成").performClick();
        gone(a, "一套小学三年级辅导书");
        tap(a, "已完成");
        find(popup(), "未完成").performClick();
        waitFor(a, "一套小学三年级辅导书");

        // "完成" on the unfinished wish opens the finish screen with that wish's id, 3.
        tap(a, "完成");
        Intent finish = next(a, FinishWishActivity_.class);
        assertEquals(3, finish.getIntExtra("wishId", 0));
        // The finish screen is built from the captured intent so that it gets the same wishId.
        FinishWishActivity_ f = Robolectric.buildActivity(FinishWishActivity_.class, finish).setup().get();
        tap(f, "提交");
        waitForToast("请填写完成情况");
        assertFalse(f.isFinishing());
        ((TextView) f.findViewById(R.id.content)).setText("已送到孩子手中");
        tap(f, "提交");
        waitForToast("提交成功");
        assertTrue(f.isFinishing());

        // A second finish for the same wish is refused with the server's "already finished" text.
        f = Robolectric.buildActivity(FinishWishActivity_.class, finish).setup().get();
        ((TextView) f.findViewById(R.id.content)).setText("再交一次");
        tap(f, "提交");
        waitForToast("该心愿已完成");

        // With the "personal" flag, the list shows "暂无数据" while an "未完成" label is on screen. The
        // only unfinished seed wish is now finished, so it appears under "已完成", and the overview's
        // finished count goes from 1 to 2.
        MyWishActivity_ mine = Robolectric.buildActivity(MyWishActivity_.class,
                new Intent().putExtra("flag", "personal")).setup().get();
        AppHarness.waitUntil(() -> find(root(mine), "暂无数据").getVisibility() == View.VISIBLE);
        assertTrue(find(root(mine), "未完成") != null);
        tap(mine, "未完成");
        find(popup(), "已完成").performClick();
        waitFor(mine, "一套小学三年级辅导书");
        assertEquals("2", count(overview(), "已完成"));
    }

    @Test
    public void myWishesSearchByTitle() {
        MyWishActivity_ a = Robolectric.buildActivity(MyWishActivity_.class).setup().get();
        waitFor(a, "一套小学三年级辅导书");
        ((TextView) a.findViewById(R.id.edit)).setText("棉衣");
        tap(a, "搜索");
        gone(a, "一套小学三年级辅导书");
        ((TextView) a.findViewById(R.id.edit)).setText("辅导书");
        tap(a, "搜索");
        waitFor(a, "一套小学三年级辅导书");
    }

    @Test
    public void repliesWithoutDataShowNoWishes() {
        // These list replies succeed but carry only a page count, so both lists show "暂无数据".
        String noList = "{\"status\":1,\"desc\":\"成功\",\"data\":{\"pagecount\":1}}";
        AppHarness.startServer().answer("wishlistall", noList);
        AppHarness.startServer().answer("wishlist", noList);
        Ui.empty(Robolectric.buildActivity(MicroWishActivity_.class).setup().get());
        Ui.empty(Robolectric.buildActivity(MyWishActivity_.class).setup().get());
        // A statistics reply without data builds no status tabs. settle gives that reply time to
        // arrive before the test asserts a tab's absence.
        AppHarness.startServer().answer("wishstatistics", "{\"status\":1,\"desc\":\"成功\"}");
        MicroWishActivity_ a = Robolectric.buildActivity(MicroWishActivity_.class).setup().get();
        Ui.settle();
        assertNull(find(root(a), "已点亮"));
    }
}
