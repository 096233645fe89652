/*
 * Runs the political check-up, archive, notice and information-station screens against the test
 * server from AppHarness, checking what they show and what they do on errors. Before each test the
 * server is started and the default member is logged in. Some tests switch to another seed member
 * through loginAs. The error tests first call badToken and expect the login-expired toast. They
 * then stop the server and expect SERVER_ERROR, shown either as a toast or in the noData view.
 * Because tests stop the server partway through, @Before starts it again for the next test and
 * @AfterClass stops the last one.
 */
package cn.brilelix.partybuild.personal;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.RatingBar;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.information.InformationActivity_;
import cn.brilelix.partybuild.activity.msg.MsgActivity_;
import cn.brilelix.partybuild.activity.personal.ArchivesActivity_;
import cn.brilelix.partybuild.activity.personal.ExaminationActivity_;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.RetrofitUtil;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Prefs_;

import static cn.brilelix.partybuild.AppHarness.badToken;
import static cn.brilelix.partybuild.Screen.start;
import static cn.brilelix.partybuild.Screen.tap;
import static cn.brilelix.partybuild.Screen.text;
import static cn.brilelix.partybuild.Screen.waitFor;
import static cn.brilelix.partybuild.Screen.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalAndInformationTest {
    /**
     * Text the screens show when the server cannot be reached; each error test expects it after
     * stopping the server.
     */
    private static final String SERVER_ERROR = "服务器数据错误";

    @Before
    public void login() throws Exception {
        // Started before every test rather than once per class, because several tests stop the
        // server partway through.
        AppHarness.startServer();
        AppHarness.login();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    // another seed member's token, logged in through the app's net code
    private static void loginAs(String user, String password) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("username", user);
        map.put("password", password);
        // Logs in through the same NetHelper and Retrofit setup the app uses, rather than through
        // the login screen.
        String body = NetHelper.postByFieldMap(Constants.login, new RetrofitUtil().setRetrofit(), map);
        // The token is read from data.token of the JSON reply; a reply without it throws and fails
        // the test.
        String token = new JSONObject(body).getJSONObject("data").getString("token");
        // Storing the token in Prefs_ makes every screen started afterwards send its requests as
        // this member.
        new Prefs_(RuntimeEnvironment.getApplication()).token().put(token);
    }

    // rows without the footer
    private static int rows(XRecyclerView list) {
        // The XRecyclerView adapter counts one footer row as well, so one is subtracted: an
        // adapter with only the footer gives 0 rows.
        return list.getAdapter().getItemCount() - 1;
    }

    @Test
    public void checkUpShowsSectionsAndStars() {
        Activity a = start(ExaminationActivity_.class, "_title", "政治体检");
        // The mark is filled only once the reply has been handled, so waiting for it keeps the
        // checks below from racing the request.
        AppHarness.waitUntil(() -> !text(a, R.id.mark).isEmpty());
        assertEquals("政治体检", text(a, R.id.barTitle));
        assertEquals("张伟", text(a, R.id.name));
        assertEquals("城东社区第一党支部", text(a, R.id.branch));
        assertEquals("92.0", text(a, R.id.mark));
        // The rating is compared with a tolerance of 0.01, so any value from 4.59 to 4.61 passes.
        assertEquals(4.6f, ((RatingBar) a.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        // trim() drops whitespace around the reward and review texts, so only their content is
        // compared.
        assertEquals("获评街道优秀共产党员", text(a, R.id.reward).trim());
        assertEquals("优秀", text(a, R.id.democraticreview).trim());
    }

    @Test
    public void checkUpErrors() throws Exception {
        // This member has no check-up for the year, so the screen shows a toast instead of the
        // sections.
        loginAs("wangfang", "dj888888");
        start(ExaminationActivity_.class, "_title", "政治体检");
        waitForToast("暂无该年度的政治体检结果");
        // With the server down, the second start can only fail, which gives the server-error
        // toast.
        AppHarness.stopServer();
        start(ExaminationActivity_.class, "_title", "政治体检");
        waitForToast(SERVER_ERROR);
    }

    @Test
    public void checkUpLeftBeforeItsReplyIsQuiet() {
        // The activity is destroyed right after create and start, before its request can be
        // answered.
        new Instrumentation().callActivityOnDestroy(Robolectric.buildActivity(ExaminationActivity_.class).create().start().get());
        long end = System.currentTimeMillis() + 2000;
        // Waits two seconds of wall-clock time so the late reply arrives after the destroy; the
        // test passes if handling it throws nothing.
        AppHarness.waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void archiveShowsFieldsAndSkipsMissingOnes() throws Exception {
        // Another seed member, whose archive has its own values and leaves some fields without a
        // value.
        loginAs("lina", "dj654321");
        Activity a = start(ArchivesActivity_.class);
        AppHarness.waitUntil(() -> !text(a, R.id.name).isEmpty());
        assertEquals("档案", text(a, R.id.barTitle));
        assertEquals("女", text(a, R.id.sex));
        assertEquals("13800001002", text(a, R.id.telephone));
        assertEquals("硕士研究生", text(a, R.id.education_name));
        assertEquals("社区党支部", text(a, R.id.occupation));
        assertEquals("城东社区第二党支部", text(a, R.id.working_unit));
        assertEquals("2008-06-18", text(a, R.id.party_membership_time));
        assertEquals("吴静", text(a, R.id.party_instructor));
        assertEquals("城东社区", text(a, R.id.reporting_community));
        assertEquals("否", text(a, R.id.district_party_represe));
        // A field the reply leaves out stays empty instead of failing the screen.
        assertEquals("", text(a, R.id.delegation));
    }

    @Test
    public void archiveErrors() {
        // With an invalid token the server refuses the request and the screen reports that the
        // login has expired.
        badToken();
        start(ArchivesActivity_.class);
        waitForToast("登录已失效，请重新登录");
        AppHarness.stopServer();
        start(ArchivesActivity_.class);
        waitForToast(SERVER_ERROR);
    }

    @Test
    public void noticesArePaged() {
        Activity a = start(MsgActivity_.class, "flag", "personal");
        XRecyclerView list = a.findViewById(R.id.xrecycleview);
        // The first page holds ten notices.
        AppHarness.waitUntil(() -> rows(list) == 10);
        assertEquals("消息", text(a, R.id.barTitle));
        // The screen's bar_root is hidden, even though barTitle still reads "消息".
        assertEquals(View.GONE, a.findViewById(R.id.bar_root).getVisibility());
        // Scrolling to position 10, the footer, loads the next page, which adds one notice and
        // makes 11 rows.
        list.scrollToPosition(10);
        AppHarness.waitUntil(() -> rows(list) == 11);
        list.scrollToPosition(0);
        // Scrolling back to the top confirms that the first notice is still in the list after the
        // second page loaded.
        waitFor(list, "关于召开三月份支部党员大会的通知");
    }

    @Test
    public void noticeErrors() {
        badToken();
        start(MsgActivity_.class, "flag", "personal");
        waitForToast("登录已失效，请重新登录");
        AppHarness.stopServer();
        Activity a = start(MsgActivity_.class, "flag", "personal");
        // On this screen the server error is shown in the noData view rather than as a toast.
        AppHarness.waitUntil(() -> SERVER_ERROR.equals(text(a, R.id.noData)));
    }

    @Test
    public void informationTabsListAndOpenPages() {
        Activity a = start(InformationActivity_.class, "_title", "信息驿站");
        assertEquals("信息驿站", text(a, R.id.barTitle));
        // the fragment's own bar is hidden inside the activity
        assertEquals(View.GONE, a.findViewById(R.id.container).findViewById(R.id.toolbar).getVisibility());
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        // The tabs come from the server, so the test waits for all four before selecting the
        // fourth, index 3.
        AppHarness.waitUntil(() -> tabs.getTabCount() == 4);
        tabs.getTabAt(3).select();
        String title = "先锋论坛：如何当好网格员";
        waitFor(tabs.getRootView(), title);
        // Tapping a listed title starts WebViewActivity_, passing the title as "_title" and the
        // page address as "_url".
        tap(tabs.getRootView(), title);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("_title"));
        assertEquals("http://www.partybuild.example/page/information/6", next.getStringExtra("_url"));
    }

    @Test
    public void informationErrors() {
        badToken();
        start(InformationActivity_.class, "_title", "信息驿站");
        waitForToast("登录已失效，请重新登录");
        AppHarness.stopServer();
        Activity a = start(InformationActivity_.class, "_title", "信息驿站");
        AppHarness.waitUntil(() -> SERVER_ERROR.equals(text(a, R.id.noData)));
    }

    @Test
    public void repliesWithoutDataShowNothing() {
        // Each of the four request types is answered with status 1 and no data field, so every
        // screen gets a reply with nothing to show.
        for (String type : new String[]{"getnotice", "informationinn", "getphysicalexamination", "getgnfinishmessage"})
            AppHarness.startServer().answer(type, "{\"status\":1}");
        try {
            start(MsgActivity_.class, "flag", "personal");
            start(InformationActivity_.class, "_title", "信息驿站");
            Activity checkUp = start(ExaminationActivity_.class, "_title", "政治体检");
            // Opening the personal tab on the main screen sends one more of these requests.
            start(MainActivity_.class).findViewById(R.id.personalTab).performClick();
            long end = System.currentTimeMillis() + 2000;
            // Two seconds of wall-clock time let all four replies be handled; the test only
            // requires that none of them throws.
            AppHarness.waitUntil(() -> System.currentTimeMillis() > end);
            // With no data in the reply, the check-up mark stays empty.
            assertEquals("", text(checkUp, R.id.mark));
        } finally {
            // Stopped in the finally block so that a failure cannot leave this server running; the
            // next @Before starts another one.
            AppHarness.stopServer();
        }
    }
}
