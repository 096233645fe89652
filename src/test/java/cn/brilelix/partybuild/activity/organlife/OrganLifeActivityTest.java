/*
 * Drives the organisation-life list screen against a local test server that is started and logged
 * into before each test and stopped after it. The main test takes one screen through paging, a
 * type filter chosen from a popup, a date filter chosen in a dialog, opening a row as a web page,
 * and clearing the date again. The other tests check how a refused call, success replies that lack
 * fields, and a missing server reach the screen. Replies arrive asynchronously, so every check
 * waits on the activity's own list or views instead of asserting at once.
 */
package cn.brilelix.partybuild.activity.organlife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;

import static cn.brilelix.partybuild.Screen.first;
import static cn.brilelix.partybuild.Screen.row;
import static cn.brilelix.partybuild.Screen.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrganLifeActivityTest {
    private User user;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        // The logged-in user is kept so that a test can change its id and store it again.
        user = AppHarness.login();
    }

    @After
    public void tearDown() {
        AppHarness.stopServer();
    }

    /**
     * Each test opens the screen with the "_title" extra it reads.
     */
    private static OrganLifeActivity open() {
        return start(OrganLifeActivity_.class, "_title", "组织生活");
    }

    @Test
    public void listPagesFiltersAndOpensAMeeting() {
        OrganLifeActivity life = open();
        // Ten rows, then eleven after onLoadMore: the first page holds ten meetings and one more
        // lies behind it.
        AppHarness.waitUntil(() -> life.mOrganLifes.size() == 10);
        assertEquals("城东社区第一党支部组织生活", life.tvTopTitle.getText().toString());
        life.onLoadMore();
        AppHarness.waitUntil(() -> life.mOrganLifes.size() == 11);

        life.findViewById(R.id.type_top).performClick();
        RecyclerView types = (RecyclerView) life.mPop.getContentView().findViewById(R.id.recycleview);
        row(types, "三会一课").performClick();
        // Choosing the type in the popup narrows the list to five rows, and the type label takes
        // the chosen name.
        AppHarness.waitUntil(() -> life.mOrganLifes.size() == 5);
        assertEquals("三会一课", life.tvType.getText().toString());

        life.findViewById(R.id.time_top).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are zero-based, so 2 selects March of the current year. Only one
        // meeting of the chosen type falls in that month.
        first(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(LocalDate.now().getYear(), 2, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.waitUntil(() -> life.mOrganLifes.size() == 1);
        assertEquals("三月份支部党员大会", life.mOrganLifes.get(0).getTheme());

        row((RecyclerView) life.findViewById(R.id.xrecycleview), "三月份支部党员大会").performClick();
        Intent page = shadowOf(life).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals("三月份支部党员大会", page.getStringExtra("_title"));
        // The row opens a web page titled with the meeting's theme, at a detail URL that carries
        // its id, 1.
        assertEquals("http://www.partybuild.example/mobile/organLife/detail?id=1", page.getStringExtra("_url"));

        life.findViewById(R.id.time_top).performClick();
        // The neutral button clears the date. The list returns to the five rows of the type
        // filter, and the label reads "时间" again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHarness.waitUntil(() -> life.mOrganLifes.size() == 5);
        assertEquals("时间", life.tvTime.getText().toString());
    }

    @Test
    public void aRefusalShowsTheServerText() throws Exception {
        // After the stored user's id becomes 9999, the screen's call is refused, and the toast
        // shows the server's own text.
        user.setUserId(9999);
        new UserServer().addUserToRealm(user);
        open();
        AppHarness.waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Logging in again restores a valid stored user.
        AppHarness.login();
    }

    @Test
    public void aReplyWithoutItsDataOrPageShowsAnEmptyList() {
        // Three status-1 replies: one without data, one whose data has no page, and one whose page
        // has no list. For each, the loading view must reach GONE with an empty list. Each pass
        // sets that reply for the list path before it opens the screen.
        for (String data : new String[]{"", ",\"data\":{\"title\":\"t\"}", ",\"data\":{\"page\":{\"pageCount\":1}}"}) {
            AppHarness.startServer().answer("/mobile/organLife/getMobilePage", "{\"status\":1" + data + "}");
            OrganLifeActivity life = open();
            AppHarness.waitUntil(() -> life.findViewById(R.id.buffer).getVisibility() == View.GONE);
            assertTrue(life.mOrganLifes.isEmpty());
        }
    }

    @Test
    public void noReplyShowsTheServerError() {
        // With no server there is no reply, and the noData view shows the generic server-error
        // text.
        AppHarness.stopServer();
        OrganLifeActivity life = open();
        AppHarness.waitUntil(() -> "服务器数据错误".equals(((TextView) life.findViewById(R.id.noData)).getText().toString()));
    }
}
