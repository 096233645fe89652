/*
 * Tests the volunteer-service screens against the test server, logging in before each test: the
 * home screen and where its taps lead, the "more" list, micro actions with three popup filters,
 * the user's signed-up actions, the love ranking, and the application form with its specialty
 * picker. Screens started by a tap are checked with next(), and several are then built from that
 * captured intent to carry on the flow. Tests that set their own replies stop the server in a
 * finally block, so the next test's login starts it again. The server is stopped once more after
 * the class.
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
import cn.brilelix.partybuild.activity.voluntaryservice.action.MicroActionActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.action.MyActionActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.love.LoveListActivity_;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.server.ReplacementServer;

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
public class VoluServiceTest {
    @AfterClass
    public static void stopServer() {
        AppHarness.stopServer();
    }

    // started inside each test's environment (not before the class): its TLS then comes from the same provider as the app's
    @Before
    public void login() throws Exception {
        AppHarness.startServer();
        AppHarness.login();
    }

    @Test
    public void homeShowsCardsActionsAndSectionsAndRoutesTaps() {
        // The home screen takes its title from the "_title" extra. Waiting for a seed activity's
        // name means the lists have loaded.
        VoluServiceActivity_ a = Robolectric.buildActivity(VoluServiceActivity_.class,
                new Intent().putExtra("_title", "志愿服务")).setup().get();
        waitFor(a, "敬老院节日慰问");
        // The ranking card's count sits in the same parent as its label and reads 4.
        View card = (View) find(root(a), "爱心榜").getParent();
        assertEquals("4", ((TextView) card.findViewById(R.id.count)).getText().toString());
        tap(a, "爱心榜");
        next(a, LoveListActivity_.class);
        // Each entry opens its own screen, and next() checks the class of the activity that was
        // started.
        tap(a, "发起志愿活动");
        next(a, MicroActionActivity_.class);
        tap(a, "申请成为志愿者");
        next(a, ApplyVoluActivity_.class);
        tap(a, "发布心愿");
        next(a, ReleaseMicroAspirationActivity_.class);
        tap(a, "敬老院节日慰问");
        // A seed activity opens as a web page whose URL carries its id, 1.
        assertEquals("http://www.partybuild.example/page/activities/1", next(a, WebViewActivity_.class).getStringExtra("_url"));

        tap(a, "更多");
        // The "more" screen is built from the intent captured from the tap, and its bar title
        // comes from that intent.
        MoreVoluInfoActivity_ more = Robolectric.buildActivity(MoreVoluInfoActivity_.class, next(a, MoreVoluInfoActivity_.class)).setup().get();
        waitFor(more, "敬老院节日慰问");
        assertEquals("助老服务", ((TextView) more.findViewById(R.id.barTitle)).getText().toString());
        tap(more, "敬老院节日慰问");
        next(more, WebViewActivity_.class);
    }

    @Test
    public void moreActivitiesShowTheServerErrors() {
        // The "url" extra chooses the endpoint. A /mobile path unknown to the server gives a toast
        // with the server's text naming that path, while the /page path below leaves the
        // server-error text on screen.
        MoreVoluInfoActivity_ a = Robolectric.buildActivity(MoreVoluInfoActivity_.class, new Intent()
                .putExtra("title", "助老服务").putExtra("url", "http://portal.example/mobile/none")).setup().get();
        waitForToast("接口不存在：/mobile/none");
        a = Robolectric.buildActivity(MoreVoluInfoActivity_.class, new Intent()
                .putExtra("title", "助老服务").putExtra("url", "http://portal.example/page/none/1")).setup().get();
        waitFor(a, "服务器数据错误");
    }

    @Test
    public void microActionsFilterByTheServersCodes() {
        MicroActionActivity_ a = Robolectric.buildActivity(MicroActionActivity_.class).setup().get();
        waitFor(a, "垃圾分类进小区");
        // The service-type popup is filled from the server's codes. The test waits for one code
        // and checks that an "全部" entry is also offered.
        tap(a, "服务类型");
        Ui.waitForPopup("环境保护");
        assertTrue(find(popup(), "全部") != null);
        // "环境保护" hides the elder-care activity and keeps the river clean-up.
        tap(popup(), "环境保护");
        gone(a, "敬老院节日慰问");
        assertTrue(find(root(a), "护城河清洁志愿行") != null);

        // The filter label now reads the chosen type, so it is tapped to reopen the popup, and
        // "全部" restores every activity.
        tap(a, "环境保护");
        tap(popup(), "全部");
        waitFor(a, "敬老院节日慰问");
        // The filters combine. "招募中" hides the river clean-up, and "已结束" then hides the elder-care
        // activity as well, which leaves "暂无数据".
        tap(a, "招募状态");
        tap(popup(), "招募中");
        gone(a, "护城河清洁志愿行");
        tap(a, "活动状态");
        tap(popup(), "已结束");
        gone(a, "敬老院节日慰问");
        waitFor(a, "暂无数据");

        shadowOf(a).clickMenuItem(R.id.my_wish);
        next(a, MyActionActivity_.class);
    }

    @Test
    public void mySignedUpActionsFilterByStateAndCheck() {
        // Only actions the user signed up for are listed, so the seed's "垃圾分类进小区" is absent.
        MyActionActivity_ a = Robolectric.buildActivity(MyActionActivity_.class).setup().get();
        waitFor(a, "护城河清洁志愿行");
        assertTrue(find(root(a), "敬老院节日慰问") != null);
        assertNull(find(root(a), "垃圾分类进小区"));
        tap(a, "活动状态");
        tap(popup(), "已结束");
        gone(a, "敬老院节日慰问");
        assertTrue(find(root(a), "护城河清洁志愿行") != null);
        // The audit filter's label becomes "未通过" after it is chosen, and that label is tapped to
        // switch to "已通过".
        tap(a, "报名审核");
        tap(popup(), "未通过");
        gone(a, "护城河清洁志愿行");
        tap(a, "未通过");
        tap(popup(), "已通过");
        waitFor(a, "护城河清洁志愿行");
        tap(a, "护城河清洁志愿行");
        next(a, WebViewActivity_.class);
    }

    @Test
    public void loveRankingHasATabPerTypeWithPodiumListAndFinishRate() {
        // The ranking opens on the service-hours tab, with a seed volunteer showing 36 hours.
        LoveListActivity_ a = Robolectric.buildActivity(LoveListActivity_.class).setup().get();
        waitFor(a, "赵志强");
        assertTrue(find(root(a), "36小时") != null);
        for (String tab : new String[]{"服务时长", "活动次数", "认领心愿", "心愿达成"})
            assertTrue(tab, find(root(a), tab) != null);
        tap(a, "心愿达成");
        // The count views exist only once the wish tab's content has loaded, hence the null check
        // before reading them.
        AppHarness.waitUntil(() -> a.findViewById(R.id.wish_count) != null
                && "4".equals(((TextView) a.findViewById(R.id.wish_count)).getText().toString()));
        assertEquals("3", ((TextView) a.findViewById(R.id.claim_count)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.banjie_count)).getText().toString());
    }

    @Test
    public void loveRankingWithoutDataOrWithAnEmptyReply() {
        // A ranking reply without data gives an empty list, and switching through the other tabs
        // must still work. settle gives their replies time to arrive.
        ReplacementServer s = AppHarness.startServer();
        s.answer("/mobile/volunteer/getLoveRank", "{\"status\":1,\"desc\":\"成功\"}");
        try {
            LoveListActivity_ a = Robolectric.buildActivity(LoveListActivity_.class).setup().get();
            Ui.empty(a);
            for (String tab : new String[]{"活动次数", "认领心愿", "心愿达成"})
                tap(a, tab);
            Ui.settle();
            // An empty body shows the server error on screen, and again as a toast when the tab is
            // switched.
            s.answer("/mobile/volunteer/getLoveRank", "");
            LoveListActivity_ b = Robolectric.buildActivity(LoveListActivity_.class).setup().get();
            waitFor(b, AppHarness.serverError());
            tap(b, "心愿达成");
            waitForToast(AppHarness.serverError());
            // A type-list reply without data builds no tabs, so the "服务时长" tab is absent.
            s.answer("/mobile/volunteer/getVolLoveList", "{\"status\":1,\"desc\":\"成功\"}");
            LoveListActivity_ c = Robolectric.buildActivity(LoveListActivity_.class).setup().get();
            Ui.settle();
            assertNull(find(root(c), "服务时长"));
        } finally {
            AppHarness.stopServer();
        }
    }

    @Test
    public void repliesWithoutDataShowEmptyLists() {
        ReplacementServer s = AppHarness.startServer();
        // This success reply carries only a page count. It is also set for /mobile/none, which is
        // the URL given to the "more" screen below.
        String noList = "{\"status\":1,\"desc\":\"成功\",\"data\":{\"pageCount\":1}}";
        s.answer("/mobile/volActivity/getVolActivityPage", noList);
        s.answer("/mobile/none", noList);
        // A code reply without data and a search-code reply with empty data must both leave the
        // lists empty rather than fail.
        s.answer("/mobile/volunteer/getServiceCode", "{\"status\":1,\"desc\":\"成功\"}");
        s.answer("/mobile/volActivity/getVolSearchCode", "{\"status\":1,\"desc\":\"成功\",\"data\":{}}");
        try {
            Ui.empty(Robolectric.buildActivity(MyActionActivity_.class).setup().get());
            Ui.empty(Robolectric.buildActivity(ServiceExpertiseActivity_.class).setup().get());
            Ui.empty(Robolectric.buildActivity(MoreVoluInfoActivity_.class, new Intent()
                    .putExtra("title", "助老服务").putExtra("url", "http://portal.example/mobile/none")).setup().get());
            MicroActionActivity_ a = Robolectric.buildActivity(MicroActionActivity_.class).setup().get();
            Ui.empty(a);
            tap(a, "服务类型");
            Ui.settle();
            // popup() asserts that the service-type popup still opens when no codes came back.
            popup();
        } finally {
            AppHarness.stopServer();
        }
    }

    @Test
    public void applyChoosesSpecialitiesAndATime() {
        ApplyVoluActivity_ a = Robolectric.buildActivity(ApplyVoluActivity_.class).setup().get();
        // The form checks the service time before the specialties and stays open after each failed
        // check.
        tap(a, "提交");
        waitForToast("请输入服务时段!");
        ((TextView) a.findViewById(R.id.time)).setText("周末上午");
        tap(a, "提交");
        waitForToast("请选择服务专长!");
        assertFalse(a.isFinishing());

        tap(a, "选择服务专长");
        // Picking two specialties and confirming sets RESULT_OK. The test passes that result back
        // to the form by hand, and the form shows the names joined by a comma.
        Intent ask = next(a, ServiceExpertiseActivity_.class);
        ServiceExpertiseActivity_ s = Robolectric.buildActivity(ServiceExpertiseActivity_.class, ask).setup().get();
        waitFor(s, "法律咨询");
        assertTrue(find(root(s), "生活服务") != null);
        tap(s, "法律咨询");
        tap(s, "助老助残");
        shadowOf(s).clickMenuItem(R.id.confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertEquals("法律咨询,助老助残", ((TextView) a.findViewById(R.id.result)).getText().toString());

        tap(a, "提交");
        waitForToast("申请成功");
        assertTrue(a.isFinishing());
    }

    @Test
    public void applyShowsTheServersRefusal() throws Exception {
        // Logging in again gives a user object to change. Storing it with id 9999 makes the server
        // refuse the application with "用户不存在".
        User user = AppHarness.login();
        user.setUserId(9999);
        UserServer users = new UserServer();
        users.addUserToRealm(user);
        users.closeRealm();
        ApplyVoluActivity_ a = Robolectric.buildActivity(ApplyVoluActivity_.class).setup().get();
        ((TextView) a.findViewById(R.id.time)).setText("周末上午");
        // Appending a code to the activity's codes passes the specialty check without the picker.
        a.codes.append("ZY01");
        tap(a, "提交");
        waitForToast("用户不存在");
        assertFalse(a.isFinishing());
    }
}
