/*
 * Exercises the precise-help screens against a test server that is started and logged into before
 * each test and stopped after it: the statistics screen, the person picker, the add-record form
 * and the records list. The current year is passed as an extra and checked on the intents each
 * screen starts. The main flow goes picker, then form, then records, then statistics, and adding a
 * record changes the finish rate from 0% to 50%. The remaining tests check refused calls, success
 * replies without data, and a missing server, screen by screen.
 */
package cn.brilelix.partybuild.help;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import java.util.Calendar;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.accuratehelp.AccurateHelpActivity_;
import cn.brilelix.partybuild.activity.accuratehelp.AccurateHelpListActivity_;
import cn.brilelix.partybuild.activity.accuratehelp.AccurateHelporActivity_;
import cn.brilelix.partybuild.activity.accuratehelp.AddAccurateHelpActivity_;

import static cn.brilelix.partybuild.AppHarness.badToken;
import static cn.brilelix.partybuild.AppHarness.pictures;
import static cn.brilelix.partybuild.AppHarness.serverError;
import static cn.brilelix.partybuild.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccurateHelpTest {
    /**
     * This is the year the statistics screen passes on and the other screens are started with.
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
     * Waits until the finish-rate view exists and shows the given text. Callers pass "" where no
     * rate arrives.
     */
    private AccurateHelpActivity_ statistics(String rate) {
        AccurateHelpActivity_ a = start(AccurateHelpActivity_.class, "_title", "精准帮扶");
        AppHarness.waitUntil(() -> a.findViewById(R.id.finish_rate) != null && rate.equals(text(a, R.id.finish_rate)));
        return a;
    }

    @Test
    public void statisticsOpenThePickerAndTheRecordsOfTheYear() {
        AccurateHelpActivity_ a = statistics("0%");
        assertEquals("党员张伟", text(a, R.id.member));
        // "add_record" opens the picker with the "AccurateHelpFragmentInfo" flag and the year, and
        // "look_record" opens the records for the same year.
        a.findViewById(R.id.add_record).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(AccurateHelporActivity_.class.getName(), picker.getComponent().getClassName());
        assertEquals("AccurateHelpFragmentInfo", picker.getStringExtra("flag"));
        assertEquals(year, picker.getIntExtra("year", 0));
        a.findViewById(R.id.look_record).performClick();
        Intent records = shadowOf(a).getNextStartedActivity();
        assertEquals(AccurateHelpListActivity_.class.getName(), records.getComponent().getClassName());
        assertEquals(year, records.getIntExtra("year", 0));
    }

    @Test
    public void formWithoutPersonSendsTheUserToChooseOne() {
        // The form is built with only a year, so no person is chosen. The controller is kept so
        // the test can pause and resume the form later.
        ActivityController<AddAccurateHelpActivity_> form = Robolectric.buildActivity(AddAccurateHelpActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAccurateHelpActivity_.class).putExtra("year", year)).setup();
        // Without a person, submit shows a toast and opens no dialog.
        form.get().findViewById(R.id.submit).performClick();
        waitForToast("请选择帮扶对象！");
        assertNull(ShadowDialog.getLatestDialog());
        form.get().findViewById(R.id.name).performClick();
        Intent choose = shadowOf(form.get()).getNextStartedActivity();
        // The picker is opened without a flag. Choosing a row then finishes it without starting
        // another screen.
        assertNull(choose.getStringExtra("flag"));
        AccurateHelporActivity_ picker = start(AccurateHelporActivity_.class, choose);
        waitForRows(list(picker), 2);
        for (View row : rows(list(picker)))
            if (text(row, R.id.title).equals("刘大哥")) row.performClick();
        assertTrue(picker.isFinishing());
        assertNull(shadowOf(picker).getNextStartedActivity());
        // The chosen name shows in the form only after a pause and resume, which the test drives
        // itself.
        form.pause().resume();
        assertEquals("刘大哥", text(form.get(), R.id.name));
    }

    @Test
    public void choosePersonThenAddHelpRecordWithPhotosWhichCountsAndLists() throws Exception {
        AccurateHelporActivity_ picker = start(AccurateHelporActivity_.class, "flag", "AccurateHelpFragmentInfo", "year", year);
        RecyclerView list = list(picker);
        waitForRows(list, 2);
        ((EditText) picker.findViewById(R.id.keyword)).setText("刘");
        // The keyword "刘" narrows the two seed people to one.
        picker.findViewById(R.id.search).performClick();
        waitForRows(list, 1);
        assertEquals("刘大哥", text(rows(list).get(0), R.id.title));
        // one person a page: the list's load-more brings the second
        onePerPage(picker);
        ((EditText) picker.findViewById(R.id.keyword)).setText("");
        picker.findViewById(R.id.search).performClick();
        AppHarness.waitUntil(() -> rows(list).size() == 1 && text(rows(list).get(0), R.id.title).equals("陈奶奶"));
        // After the empty search, the first one-person page shows "陈奶奶", and onLoadMore adds the
        // second person.
        picker.onLoadMore();
        waitForRows(list, 2);
        for (View row : rows(list))
            if (text(row, R.id.title).equals("陈奶奶")) row.performClick();
        // With the flag set, choosing a person finishes the picker and starts the form for that
        // person.
        assertTrue(picker.isFinishing());
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(AddAccurateHelpActivity_.class.getName(), next.getComponent().getClassName());

        AddAccurateHelpActivity_ form = start(AddAccurateHelpActivity_.class, next);
        assertEquals("陈奶奶", text(form, R.id.name));
        TextView time = (TextView) form.findViewById(R.id.time);
        // The date field starts filled. Its text is kept so it can be restored after the
        // blank-date check.
        String today = time.getText().toString();
        // The form checks the problem, then the result, then the date, and it opens no dialog when
        // a check fails.
        form.findViewById(R.id.submit).performClick();
        waitForToast("请填写存在问题！");
        ((EditText) form.findViewById(R.id.problem)).setText("独居无人照料");
        form.findViewById(R.id.submit).performClick();
        waitForToast("请填写帮扶结果！");
        ((EditText) form.findViewById(R.id.assist_result)).setText("联系社区志愿者每周上门");
        time.setText("");
        form.findViewById(R.id.submit).performClick();
        waitForToast("请填写帮扶日期！");
        assertNull(ShadowDialog.getLatestDialog());
        time.setText(today);

        addPictures(form, pictures("Camera", 2));
        // Adding two pictures gives three rows in the photo list: one row beyond the photos
        // themselves.
        assertEquals(3, rows(form.findViewById(R.id.photo_recy)).size());
        form.findViewById(R.id.submit).performClick();
        waitForToast("提交成功！");
        assertTrue(form.isFinishing());

        AccurateHelpListActivity_ records = start(AccurateHelpListActivity_.class, "year", year);
        waitForRows(list(records), 2);
        // The new record makes "陈奶奶" visited twice and finished. With one of the two people
        // finished, the statistics rate becomes 50%.
        assertEquals("已走访2次", text(row(list(records), "陈奶奶"), R.id.has_finish));
        assertEquals("已完成", text(row(list(records), "陈奶奶"), R.id.state));
        statistics("50%");
    }

    @Test
    public void recordsFilterSearchAddAndOpenTheirPage() {
        AccurateHelpListActivity_ a = start(AccurateHelpListActivity_.class, "year", year);
        RecyclerView list = list(a);
        waitForRows(list, 2);
        // Checking a radio button in the status popup refilters at once. No record is finished on
        // this fresh server, so the list empties.
        a.findViewById(R.id.state).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) pop.getContentView().findViewById(R.id.finish)).setChecked(true);
        waitForRows(list, 0);
        assertEquals("已完成", text(a, R.id.state));
        // a search keeps the chosen status: 刘大哥's help is not finished
        ((EditText) a.findViewById(R.id.keyword)).setText("刘");
        a.findViewById(R.id.search).performClick();
        waitForRows(list, 0);
        // Returning to "all" shows both rows again, and "刘" then leaves one.
        a.findViewById(R.id.state).performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) pop.getContentView().findViewById(R.id.all)).setChecked(true);
        waitForRows(list, 2);
        ((EditText) a.findViewById(R.id.keyword)).setText("刘");
        a.findViewById(R.id.search).performClick();
        waitForRows(list, 1);

        // The row's add button opens the form with that person's name and visit id, 2. Tapping the
        // row itself opens a web page titled with the name.
        rows(list).get(0).findViewById(R.id.add).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddAccurateHelpActivity_.class.getName(), add.getComponent().getClassName());
        assertEquals("刘大哥", add.getStringExtra("visitObjectName"));
        assertEquals(2, add.getIntExtra("partyVisitId", 0));
        rows(list).get(0).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals("刘大哥", page.getStringExtra("_title"));
        assertTrue(page.getStringExtra("_url").startsWith("http"));

        // With the "personal" flag, the records list opens with its status label set to "未完成".
        AccurateHelpListActivity_ personal = start(AccurateHelpListActivity_.class, "flag", "personal");
        waitForRows(list(personal), 2);
        assertEquals("未完成", text(personal, R.id.state));
    }

    @Test
    public void rejectedCallsShowTheServersText() {
        badToken();
        String desc = "登录已失效，请重新登录";
        // With the login rejected, each screen's first call shows the server's text as a toast,
        // and the rate stays "".
        statistics("");
        waitForToast(desc);
        start(AccurateHelporActivity_.class, "year", year);
        waitForToast(desc);
        start(AccurateHelpListActivity_.class, "year", year);
        waitForToast(desc);
        // The form gets a name and visit id as extras so its checks pass and the submit reaches
        // the server.
        AddAccurateHelpActivity_ form = start(AddAccurateHelpActivity_.class, "visitObjectName", "刘大哥", "partyVisitId", 2);
        ((EditText) form.findViewById(R.id.problem)).setText("问题");
        ((EditText) form.findViewById(R.id.assist_result)).setText("结果");
        form.findViewById(R.id.submit).performClick();
        waitForToast(desc);
    }

    @Test
    public void successWithoutDataListsNothing() {
        // Success replies without data: the rate stays empty, and both lists show their noData
        // view with "暂无数据".
        AppHarness.startServer().answer("precisionhelpstatistics", "{\"status\":1,\"desc\":\"成功\"}");
        AppHarness.startServer().answer("getprecisionhelpobject", "{\"status\":1,\"data\":{\"pagecount\":1}}");
        AppHarness.startServer().answer("precisionhelplist", "{\"status\":1,\"desc\":\"成功\"}");
        statistics("");
        AccurateHelporActivity_ picker = start(AccurateHelporActivity_.class, "year", year);
        AccurateHelpListActivity_ records = start(AccurateHelpListActivity_.class, "year", year);
        AppHarness.waitUntil(() -> picker.findViewById(R.id.noData).isShown() && records.findViewById(R.id.noData).isShown());
        assertEquals("暂无数据", text(records, R.id.noData));
    }

    @Test
    public void emptyAnswersShowTheServerError() {
        // With no server, statistics and submit show the server error as a toast, and both lists
        // show it in their noData view. The finally block starts the server again for the @After
        // to stop.
        AppHarness.stopServer();
        try {
            statistics("");
            waitForToast(serverError());
            AccurateHelporActivity_ picker = start(AccurateHelporActivity_.class, "year", year);
            AppHarness.waitUntil(() -> serverError().equals(text(picker, R.id.noData)));
            AccurateHelpListActivity_ records = start(AccurateHelpListActivity_.class, "year", year);
            AppHarness.waitUntil(() -> serverError().equals(text(records, R.id.noData)));
            AddAccurateHelpActivity_ form = start(AddAccurateHelpActivity_.class, "visitObjectName", "刘大哥", "partyVisitId", 2);
            ((EditText) form.findViewById(R.id.problem)).setText("问题");
            ((EditText) form.findViewById(R.id.assist_result)).setText("结果");
            form.findViewById(R.id.submit).performClick();
            waitForToast(serverError());
        } finally {
            AppHarness.startServer();
        }
    }
}
