package cn.brilelix.partybuild.help;

import android.app.Activity;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.accuratehelp.AccurateHelpActivity_;
import cn.brilelix.partybuild.activity.accuratehelp.AccurateHelpListActivity_;
import cn.brilelix.partybuild.activity.accuratehelp.AccurateHelporActivity_;
import cn.brilelix.partybuild.activity.accuratehelp.AddAccurateHelpActivity_;
import cn.brilelix.partybuild.picture.activity.PhotoFolderSelectActivity_;

import static cn.brilelix.partybuild.help.HelpUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccurateHelpTest {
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

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.xrecycleview);
    }

    private AccurateHelpActivity_ statistics(String rate) {
        AccurateHelpActivity_ a = start(AccurateHelpActivity_.class, "_title", "精准帮扶");
        AppHarness.waitUntil(() -> a.findViewById(R.id.finish_rate) != null && rate.equals(screen(a, R.id.finish_rate)));
        return a;
    }

    @Test
    public void statisticsOpenThePickerAndTheRecordsOfTheYear() {
        AccurateHelpActivity_ a = statistics("0%");
        assertEquals("党员张伟", screen(a, R.id.member));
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
    public void choosePersonThenAddHelpRecordWithPhotosWhichCountsAndLists() throws Exception {
        AccurateHelporActivity_ picker = start(AccurateHelporActivity_.class, "flag", "AccurateHelpFragmentInfo", "year", year);
        RecyclerView list = list(picker);
        waitForRows(list, 2);
        ((EditText) picker.findViewById(R.id.keyword)).setText("刘");
        picker.findViewById(R.id.search).performClick();
        waitForRows(list, 1);
        assertEquals("刘大哥", text(rows(list).get(0), R.id.title));
        // one person a page: the list's load-more brings the second
        onePerPage(picker);
        ((EditText) picker.findViewById(R.id.keyword)).setText("");
        picker.findViewById(R.id.search).performClick();
        AppHarness.waitUntil(() -> rows(list).size() == 1 && text(rows(list).get(0), R.id.title).equals("陈奶奶"));
        picker.onLoadMore();
        waitForRows(list, 2);
        for (View row : rows(list))
            if (text(row, R.id.title).equals("陈奶奶")) row.performClick();
        assertTrue(picker.isFinishing());
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(AddAccurateHelpActivity_.class.getName(), next.getComponent().getClassName());

        AddAccurateHelpActivity_ form = start(AddAccurateHelpActivity_.class, next);
        assertEquals("陈奶奶", screen(form, R.id.name));
        TextView time = (TextView) form.findViewById(R.id.time);
        String today = time.getText().toString();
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

        RecyclerView photos = (RecyclerView) form.findViewById(R.id.photo_recy);
        children(photos).get(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PhotoFolderSelectActivity_.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("mSelItems", photos()));
        assertEquals(3, children(photos).size());
        form.findViewById(R.id.submit).performClick();
        waitForToast("提交成功！");
        assertTrue(form.isFinishing());

        AccurateHelpListActivity_ records = start(AccurateHelpListActivity_.class, "year", year);
        waitForRows(list(records), 2);
        assertEquals("已走访2次", text(row(list(records), "陈奶奶"), R.id.has_finish));
        assertEquals("已完成", text(row(list(records), "陈奶奶"), R.id.state));
        statistics("50%");
    }

    @Test
    public void recordsFilterSearchAddAndOpenTheirPage() {
        AccurateHelpListActivity_ a = start(AccurateHelpListActivity_.class, "year", year);
        RecyclerView list = list(a);
        waitForRows(list, 2);
        a.findViewById(R.id.state).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) pop.getContentView().findViewById(R.id.finish)).setChecked(true);
        waitForRows(list, 0);
        assertEquals("已完成", screen(a, R.id.state));
        a.findViewById(R.id.state).performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) pop.getContentView().findViewById(R.id.all)).setChecked(true);
        waitForRows(list, 2);
        ((EditText) a.findViewById(R.id.keyword)).setText("刘");
        a.findViewById(R.id.search).performClick();
        waitForRows(list, 1);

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

        AccurateHelpListActivity_ personal = start(AccurateHelpListActivity_.class, "flag", "personal");
        waitForRows(list(personal), 2);
        assertEquals("未完成", screen(personal, R.id.state));
    }

    @Test
    public void rejectedCallsShowTheServersText() {
        badToken();
        String desc = "登录已失效，请重新登录";
        statistics("");
        waitForToast(desc);
        start(AccurateHelporActivity_.class, "year", year);
        waitForToast(desc);
        start(AccurateHelpListActivity_.class, "year", year);
        waitForToast(desc);
        AddAccurateHelpActivity_ form = start(AddAccurateHelpActivity_.class, "visitObjectName", "刘大哥", "partyVisitId", 2);
        ((EditText) form.findViewById(R.id.problem)).setText("问题");
        ((EditText) form.findViewById(R.id.assist_result)).setText("结果");
        form.findViewById(R.id.submit).performClick();
        waitForToast(desc);
    }

    @Test
    public void emptyAnswersShowTheServerError() {
        AppHarness.stopServer();
        try {
            statistics("");
            waitForToast(serverError());
            AccurateHelporActivity_ picker = start(AccurateHelporActivity_.class, "year", year);
            AppHarness.waitUntil(() -> serverError().equals(screen(picker, R.id.noData)));
            AccurateHelpListActivity_ records = start(AccurateHelpListActivity_.class, "year", year);
            AppHarness.waitUntil(() -> serverError().equals(screen(records, R.id.noData)));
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
