/*
 * Robolectric tests for the community-service screens: a statistics screen with a completion rate,
 * a project picker, an add form with photos, and a paged, filterable record list. The screens pass
 * data to each other through intent extras such as the year and the chosen project. The tests
 * check those extras, then start the next screen from the same intent. Each test runs against a
 * fresh server after login and waits on views, rows or toasts, because every screen fills in from
 * server replies. Failure tests change or stop the server and expect the server's text or
 * serverError().
 */
package cn.brilelix.partybuild.help;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.entercommunity.AddEnterCommunityActivity_;
import cn.brilelix.partybuild.activity.entercommunity.CommunityProjectsActivity_;
import cn.brilelix.partybuild.activity.entercommunity.EnterCommunityActivity_;
import cn.brilelix.partybuild.activity.entercommunity.EnterCommunityListActivity_;

import static cn.brilelix.partybuild.AppHarness.badToken;
import static cn.brilelix.partybuild.AppHarness.pictures;
import static cn.brilelix.partybuild.AppHarness.serverError;
import static cn.brilelix.partybuild.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnterCommunityTest {
    /**
     * The current calendar year, passed as the "year" extra the screens expect and checked on the
     * intents they start.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    // a fresh server for each test, so that no test sees another's records
    @Before
    public void login() throws Exception {
        AppHarness.startServer();
        AppHarness.login();
    }

    @After
    public void stopServer() {
        AppHarness.stopServer();
    }

    /**
     * Opens the statistics screen and waits until the completion rate equals rate exactly; an
     * empty rate waits for a reply that set nothing.
     */
    private static EnterCommunityActivity_ statistics(String rate) {
        EnterCommunityActivity_ a = start(EnterCommunityActivity_.class, "_title", "党员进社区");
        AppHarness.waitUntil(() -> a.findViewById(R.id.finish_rate) != null && rate.equals(text(a, R.id.finish_rate)));
        return a;
    }

    /**
     * Picks a status filter: a click on the state view opens a popup, and checking the radio
     * button with the given id inside the latest popup applies that status.
     */
    private static void state(Activity a, int choice) {
        a.findViewById(R.id.state).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) pop.getContentView().findViewById(choice)).setChecked(true);
    }

    @Test
    public void statisticsOpenTheProjectsAndTheRecords() {
        EnterCommunityActivity_ a = statistics("50%");
        assertEquals("党员张伟", text(a, R.id.member));
        a.findViewById(R.id.add_record).performClick();
        Intent projects = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityProjectsActivity_.class.getName(), projects.getComponent().getClassName());
        assertEquals("EnterCommunityFragmentInfo", projects.getStringExtra("flag"));
        assertEquals(year, projects.getIntExtra("year", 0));
        a.findViewById(R.id.look_record).performClick();
        Intent records = shadowOf(a).getNextStartedActivity();
        assertEquals(EnterCommunityListActivity_.class.getName(), records.getComponent().getClassName());
        assertEquals(year, records.getIntExtra("year", 0));
    }

    @Test
    public void chooseProjectThenAddServiceWithPhotosWhichListsAndCounts() throws Exception {
        // Without a chosen project the form refuses to submit before checking anything else, and
        // clicking the name field opens the picker.
        AddEnterCommunityActivity_ empty = start(AddEnterCommunityActivity_.class, "year", year);
        empty.findViewById(R.id.submit).performClick();
        waitForToast("请选择服务！");
        empty.findViewById(R.id.name).performClick();
        assertEquals(CommunityProjectsActivity_.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        CommunityProjectsActivity_ picker = start(CommunityProjectsActivity_.class, "flag", "EnterCommunityFragmentInfo", "year", year);
        RecyclerView list = list(picker);
        // Three projects unfiltered; the keyword "老人" narrows them to one.
        waitForRows(list, 3);
        ((EditText) picker.findViewById(R.id.keyword)).setText("老人");
        picker.findViewById(R.id.search).performClick();
        waitForRows(list, 1);
        assertEquals("关爱空巢老人", text(rows(list).get(0), R.id.title));
        // Choosing a row closes the picker and starts the add form with the chosen project in the
        // intent, which the form then shows as its name.
        rows(list).get(0).performClick();
        assertTrue(picker.isFinishing());
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(AddEnterCommunityActivity_.class.getName(), next.getComponent().getClassName());

        AddEnterCommunityActivity_ form = start(AddEnterCommunityActivity_.class, next);
        assertEquals("关爱空巢老人", text(form, R.id.name));
        TextView time = (TextView) form.findViewById(R.id.time);
        String today = time.getText().toString();
        // The form checks address, date and content in that order, one per submit, so each is
        // filled only after its message appears; the prefilled date is cleared and restored to
        // reach the date check.
        form.findViewById(R.id.submit).performClick();
        waitForToast("请填写服务地点！");
        ((EditText) form.findViewById(R.id.address)).setText("城东社区3栋");
        time.setText("");
        form.findViewById(R.id.submit).performClick();
        waitForToast("请填写服务日期！");
        time.setText(today);
        form.findViewById(R.id.submit).performClick();
        waitForToast("请填写服务内容！");
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) form.findViewById(R.id.content)).setText("帮独居老人打扫卫生");
        ((RadioButton) form.findViewById(R.id.unfinish)).setChecked(true);

        addPictures(form, pictures("Camera", 2));
        // With two pictures added, the photo list holds three rows, one more than the pictures.
        assertEquals(3, rows(form.findViewById(R.id.photo_recy)).size());
        form.findViewById(R.id.submit).performClick();
        waitForToast("提交成功！");
        assertTrue(form.isFinishing());

        EnterCommunityListActivity_ records = start(EnterCommunityListActivity_.class, "year", year);
        // The fresh server's two records plus this one make three; the unfinished filter leaves
        // two, since this one was submitted as unfinished.
        waitForRows(list(records), 3);
        state(records, R.id.unfinish);
        waitForRows(list(records), 2);
        row(list(records), "关爱空巢老人").performClick();
        Intent page = shadowOf(records).getNextStartedActivity();
        assertEquals("帮独居老人打扫卫生", page.getStringExtra("_title"));
        // the record's page shows the two photos that arrived with it
        try (InputStream in = new URL(page.getStringExtra("_url")).openStream()) {
            // Reading the whole page with the \A delimiter and splitting on "<img " gives one
            // piece more than the number of images, hence the minus one.
            assertEquals(2, new Scanner(in, "UTF-8").useDelimiter("\\A").next().split("<img ").length - 1);
        }
        // One finished record out of three now: 1 / 3 shows as 33%, down from 1 / 2 = 50% before
        // the add.
        statistics("33%");
    }

    @Test
    public void recordsFilterSearchPageAndOpenTheirPage() throws Exception {
        // Built through a controller rather than start, so the test can pause and resume the list
        // later.
        ActivityController<EnterCommunityListActivity_> c = Robolectric.buildActivity(EnterCommunityListActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), EnterCommunityListActivity_.class).putExtra("year", year)).setup();
        EnterCommunityListActivity_ a = c.get();
        RecyclerView list = list(a);
        waitForRows(list, 2);
        // one record a page: a pull to refresh brings the first, the list's load-more the second
        onePerPage(a);
        a.onRefresh();
        waitForRows(list, 1);
        a.onLoadMore();
        waitForRows(list, 2);
        // back on the list after page 2: it starts over from page 1, so each record is listed once
        c.pause().resume();
        waitForRows(list, 1);
        a.onLoadMore();
        waitForRows(list, 2);
        // Of the two records only the elder-care one is finished, so the finished filter keeps it,
        // the state label reads "已完成" and its row shows "是".
        state(a, R.id.finish);
        waitForRows(list, 1);
        assertEquals("已完成", text(a, R.id.state));
        assertEquals("关爱空巢老人", text(rows(list).get(0), R.id.name));
        assertEquals("是", text(rows(list).get(0), R.id.state));
        // a search keeps the chosen status: the environment service is not finished
        ((EditText) a.findViewById(R.id.keyword)).setText("环境");
        a.findViewById(R.id.search).performClick();
        waitForRows(list, 0);
        // Back on all statuses, the same keyword finds the unfinished environment record, whose
        // row opens its web page titled with the record.
        state(a, R.id.all);
        waitForRows(list, 2);
        ((EditText) a.findViewById(R.id.keyword)).setText("环境");
        a.findViewById(R.id.search).performClick();
        waitForRows(list, 1);
        rows(list).get(0).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals("清理楼道小广告", page.getStringExtra("_title"));
        assertTrue(page.getStringExtra("_url").startsWith("http"));
        // The menu's add-service item also leads to the project picker.
        shadowOf(a).clickMenuItem(R.id.addService);
        assertEquals(CommunityProjectsActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rejectedCallsShowTheServersText() {
        // After badToken() the statistics, picker, list and add screens each show this description
        // as a toast.
        badToken();
        String desc = "登录已失效，请重新登录";
        statistics("");
        waitForToast(desc);
        start(CommunityProjectsActivity_.class, "year", year);
        waitForToast(desc);
        start(EnterCommunityListActivity_.class, "year", year);
        waitForToast(desc);
        submitFilled();
        waitForToast(desc);
    }

    private static void submitFilled() {
        // Starts the form with a project already chosen through its name and id extras, so submit
        // gets past the service check; the date stays as prefilled.
        AddEnterCommunityActivity_ form = start(AddEnterCommunityActivity_.class, "serveprojectname", "四点半课堂", "serveproject", 3);
        ((EditText) form.findViewById(R.id.address)).setText("社区活动室");
        ((EditText) form.findViewById(R.id.content)).setText("辅导作业");
        form.findViewById(R.id.submit).performClick();
    }

    @Test
    public void successWithoutDataListsNothing() {
        // Each of the three calls gets a success reply without rows; the list's reply carries only
        // a page count of 1.
        AppHarness.startServer().answer("getUserServe", "{\"status\":1,\"desc\":\"成功\"}");
        AppHarness.startServer().answer("getserveproject", "{\"status\":1,\"desc\":\"成功\"}");
        AppHarness.startServer().answer("getservelist", "{\"status\":1,\"data\":{\"pagecount\":1}}");
        statistics("");
        CommunityProjectsActivity_ picker = start(CommunityProjectsActivity_.class, "year", year);
        EnterCommunityListActivity_ records = start(EnterCommunityListActivity_.class, "year", year);
        // Both the picker and the list show their empty-data view when the reply has no rows.
        AppHarness.waitUntil(() -> picker.findViewById(R.id.noData).isShown() && records.findViewById(R.id.noData).isShown());
        assertEquals("暂无数据", text(records, R.id.noData));
    }

    @Test
    public void emptyAnswersShowTheServerError() {
        // With no server, the picker and the list put serverError()'s text into their empty-data
        // view, while statistics and submit show it as a toast; the finally leaves a running
        // server for the @After step.
        AppHarness.stopServer();
        try {
            statistics("");
            waitForToast(serverError());
            CommunityProjectsActivity_ picker = start(CommunityProjectsActivity_.class, "year", year);
            AppHarness.waitUntil(() -> serverError().equals(text(picker, R.id.noData)));
            EnterCommunityListActivity_ records = start(EnterCommunityListActivity_.class, "year", year);
            AppHarness.waitUntil(() -> serverError().equals(text(records, R.id.noData)));
            submitFilled();
            waitForToast(serverError());
        } finally {
            AppHarness.startServer();
        }
    }
}
