/*
 * Runs the visit-contact screens under Robolectric against a replacement server that is restarted
 * and logged into before each test, so the expected numbers (two visit objects, one finished) hold
 * in every test. Each test drives the views by clicking and typing, then uses AppHarness.waitUntil
 * or the Screen helpers to wait for the asynchronous loads. It checks the texts shown and the
 * extras of the Intent each screen starts next. Several tests chain screens: a saved form is
 * checked again through the records list, the stored record and the statistics. Failure tests
 * replace the server's answer for one path, or stop the server, and expect a toast while nothing
 * is saved.
 */
package cn.brilelix.partybuild.visitcontact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.visitcontact.AddContactActivity_;
import cn.brilelix.partybuild.activity.visitcontact.ContactActivity_;
import cn.brilelix.partybuild.activity.visitcontact.JiaoBanorActivity_;
import cn.brilelix.partybuild.activity.visitcontact.RecordContactActivity_;
import cn.brilelix.partybuild.activity.visitcontact.UpdateContactActivity_;
import cn.brilelix.partybuild.activity.visitcontact.VisitContactActivity_;
import cn.brilelix.partybuild.activity.visitcontact.VisitRecordsActivity_;
import cn.brilelix.partybuild.server.ReplacementServer;
import cn.brilelix.partybuild.view.CircularStatisticsView;

import static cn.brilelix.partybuild.AppHarness.badToken;
import static cn.brilelix.partybuild.AppHarness.pictures;
import static cn.brilelix.partybuild.AppHarness.serverError;
import static cn.brilelix.partybuild.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisitContactTest {
    /**
     * JUnit builds a new instance for each test, so this reads the device clock once per test. The
     * screens must pass the same year along, because the started intents' "year" extras are
     * compared against it.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    // a fresh seed for every test
    @Before
    public void login() throws Exception {
        // Stopping first matters because the add, edit and delete tests change the server's
        // records. Without a restart, a later test's counts and texts (for example the 50% finish
        // rate) would depend on which tests ran before it.
        AppHarness.stopServer();
        AppHarness.startServer();
        AppHarness.login();
    }

    @AfterClass
    public static void stopServer() {
        AppHarness.stopServer();
    }

    /**
     * Reads the view's private mVal field by reflection and formats it as finished/not finished,
     * so "1/1" means one finished and one not.
     */
    private static String ring(Activity a, int id) throws ReflectiveOperationException {
        Field f = CircularStatisticsView.class.getDeclaredField("mVal");
        f.setAccessible(true);
        CircularStatisticsView.Val v = (CircularStatisticsView.Val) f.get(a.findViewById(id));
        return v.getHasFinish() + "/" + v.getNotFinish();
    }

    /**
     * Waits for the exact rate rather than for any text, so a call after a save also waits past
     * the old value, as in the add-visit test going from 50% to 100%.
     */
    private VisitContactActivity_ statistics(String finishRate) {
        VisitContactActivity_ a = start(VisitContactActivity_.class, "_title", "走访联系");
        // The null check covers the time before the layout holding finish_rate exists, when a text
        // lookup would find no view.
        AppHarness.waitUntil(() -> a.findViewById(R.id.finish_rate) != null && finishRate.equals(text(a, R.id.finish_rate)));
        return a;
    }

    /**
     * Opens the form with the same three extras that a record row's add button puts on its Intent
     * (name, partyVisitId and year).
     */
    private AddContactActivity_ form(String name, int id) {
        return start(AddContactActivity_.class, "visitObjectName", name, "partyVisitId", id, "year", year);
    }

    // the picker is filled once the problem types arrive; a click before then only reloads them
    private static AlertDialog pickQuestion(Activity form, int item) {
        // Clicks only while no dialog exists, and keeps retrying until one appears. It relies on
        // no other alert dialog having been shown earlier in the same test, since
        // getLatestAlertDialog returns whatever dialog was shown last.
        AppHarness.waitUntil(() -> {
            if (ShadowAlertDialog.getLatestAlertDialog() == null) form.findViewById(R.id.question).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks by index. Item 1 gives "医疗保障", and item 3 is stored as "邻里纠纷" in the add-visit
        // test.
        shadowOf(dialog).clickOnItem(item);
        return dialog;
    }

    @Test
    public void statisticsOfTheYearAndTheirButtons() throws Exception {
        // With two visit objects and one finished, the rate is 1 of 2 = 50%, and the first ring
        // reads "1/1".
        VisitContactActivity_ a = statistics("50%");
        assertEquals("100%", text(a, R.id.banjie_rate));
        assertEquals("党员张伟", text(a, R.id.member));
        assertEquals("1/1", ring(a, R.id.circular_statistics));
        assertEquals("1/0", ring(a, R.id.circular_statistics2));
        assertEquals("1/0", ring(a, R.id.circular_statistics3));
        // Both buttons must pass the year on, and add_record also marks the chooser with the flag
        // it is opened with here.
        a.findViewById(R.id.add_record).performClick();
        Intent choose = next(a, ContactActivity_.class);
        assertEquals("VisitContactFragmentInfo", choose.getStringExtra("flag"));
        assertEquals(year, choose.getIntExtra("year", 0));
        a.findViewById(R.id.look_record).performClick();
        assertEquals(year, next(a, RecordContactActivity_.class).getIntExtra("year", 0));
    }

    @Test
    public void chooseWhomToVisitBySearchAndPagesThenTheFormShowsTheName() throws Exception {
        // Built step by step instead of through start, so the page size can be changed after
        // create and before the remaining lifecycle steps run.
        ActivityController<ContactActivity_> c = Robolectric.buildActivity(ContactActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactActivity_.class)
                        .putExtra("flag", "VisitContactFragmentInfo").putExtra("year", year)).create();
        ContactActivity_ a = c.get();
        // one a page: the second page comes once the first row is shown
        onePerPage(a);
        c.start().postCreate(null).resume().visible();
        // With one row per page, seeing two rows proves the second page was fetched.
        waitForRows(a.findViewById(R.id.xrecycleview), 2);
        ((EditText) a.findViewById(R.id.keyword)).setText("钱");
        a.findViewById(R.id.search).performClick();
        waitForRows(a.findViewById(R.id.xrecycleview), 1);
        assertEquals("钱阿姨", text(rows(a).get(0), R.id.title));
        rows(a).get(0).performClick();
        // Choosing a row must close the chooser as well as start the form.
        assertTrue(a.isFinishing());
        Intent add = next(a, AddContactActivity_.class);
        assertEquals(year, add.getIntExtra("year", 0));
        // Starting the form with the chooser's own Intent proves that the name travels in its
        // extras.
        assertEquals("钱阿姨", text(start(AddContactActivity_.class, add), R.id.name));
    }

    @Test
    public void problemTypesFillThePicker() {
        AddContactActivity_ form = form("赵大爷", 1);
        AlertDialog picker = pickQuestion(form, 1);
        assertEquals(4, shadowOf(picker).getItems().length);
        assertEquals("医疗保障", text(form, R.id.question));
    }

    @Test
    public void chooseTheAssigneeThroughTheBranches() {
        // setup() runs create through resume, so the form is resumed before toOther is clicked.
        ActivityController<AddContactActivity_> c = Robolectric.buildActivity(AddContactActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), AddContactActivity_.class).putExtra("year", year)).setup();
        c.get().findViewById(R.id.toOther).performClick();
        JiaoBanorActivity_ j = start(JiaoBanorActivity_.class, next(c.get(), JiaoBanorActivity_.class));
        // The chooser first lists only the branch. Clicking it adds its people below it, so the
        // person is at row 1 of 2.
        AppHarness.waitUntil(() -> rows(j).size() == 1 && "城东街道党工委".equals(text(rows(j).get(0), R.id.title)));
        rows(j).get(0).performClick();
        AppHarness.waitUntil(() -> rows(j).size() == 2 && "周建国".equals(text(rows(j).get(1), R.id.title)));
        rows(j).get(1).findViewById(R.id.selector).performClick();
        assertTrue(j.isFinishing());
        // No activity result is delivered here. Pausing and resuming the form, as returning to it
        // would, is enough for it to show the chosen name.
        c.pause().resume();
        assertEquals("周建国", text(c.get(), R.id.toOther));
    }

    @Test
    public void visitObjectsOfTheYearByStateAndName() {
        RecordContactActivity_ a = start(RecordContactActivity_.class, "year", year);
        waitForRows(a.findViewById(R.id.xrecycleview), 2);
        // Checking a radio button must both close the popup and set the state label. The list then
        // reloads to the one unfinished object.
        a.findViewById(R.id.state).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) pop.getContentView().findViewById(R.id.unfinish)).setChecked(true);
        assertFalse(pop.isShowing());
        assertEquals("未完成", text(a, R.id.state));
        waitForRows(a.findViewById(R.id.xrecycleview), 1);
        List<View> rows = rows(a);
        assertEquals("钱阿姨", text(rows.get(0), R.id.name));
        assertEquals("已走访0次", text(rows.get(0), R.id.has_finish));
        rows.get(0).findViewById(R.id.add).performClick();
        Intent add = next(a, AddContactActivity_.class);
        assertEquals("钱阿姨", add.getStringExtra("visitObjectName"));
        // The add button carries the row's own partyVisitId (2 for 钱阿姨), not a position.
        assertEquals(2, add.getIntExtra("partyVisitId", 0));

        ((EditText) a.findViewById(R.id.keyword)).setText("赵");
        a.findViewById(R.id.search).performClick();
        // Waits on the first row's name, because the list still shows the unfiltered rows until
        // the search answer arrives.
        AppHarness.waitUntil(() -> "赵大爷".equals(text(rows(a).get(0), R.id.name)));
        rows = rows(a);
        assertEquals(1, rows.size());
        assertEquals("已完成", text(rows.get(0), R.id.state));
        // A finished row opens its web page with the object's name as title instead of starting
        // the form.
        rows.get(0).performClick();
        Intent page = next(a, WebViewActivity_.class);
        assertEquals("赵大爷", page.getStringExtra("_title"));
        assertTrue(page.getStringExtra("_url").startsWith("http"));

        // Started with the "personal" flag and no year, the list shows only 钱阿姨's row.
        RecordContactActivity_ personal = start(RecordContactActivity_.class, "flag", "personal");
        waitForRows(personal.findViewById(R.id.xrecycleview), 1);
        assertEquals("钱阿姨", text(rows(personal).get(0), R.id.name));
    }

    @Test
    public void addVisitWithTwoPhotosAfterTheFormChecksThenItCounts() throws Exception {
        AddContactActivity_ form = form("钱阿姨", 2);
        // The checks run in a fixed order: question type, then address, then detail. Each empty
        // field stops the submit with its own toast.
        form.findViewById(R.id.submit).performClick();
        waitForToast("请选择问题类型！");
        pickQuestion(form, 3);
        form.findViewById(R.id.submit).performClick();
        waitForToast("请填写走访地点！");
        ((EditText) form.findViewById(R.id.address)).setText("城东社区8栋201室");
        form.findViewById(R.id.submit).performClick();
        waitForToast("请填写问题详情！");
        ((EditText) form.findViewById(R.id.question_detail)).setText("邻居装修噪音扰民");
        ((RadioButton) form.findViewById(R.id.has_finish)).setChecked(true);
        addPictures(form, pictures("Camera", 2));
        // Two pictures give three rows in the photo list, one more than the pictures.
        assertEquals(3, rows(form.findViewById(R.id.photo_recy)).size());
        form.findViewById(R.id.submit).performClick();
        waitForToast("提交成功！");
        assertTrue(form.isFinishing());

        // one record only (the checks sent nothing), with both photos
        VisitRecordsActivity_ records = start(VisitRecordsActivity_.class, "visitObjectName", "钱阿姨", "partyVisitId", 2);
        // Exactly one row proves that the three rejected submits stored nothing.
        waitForRows(records.findViewById(R.id.xrecycleview), 1);
        rows(records).get(0).performClick();
        UpdateContactActivity_ stored = start(UpdateContactActivity_.class, next(records, UpdateContactActivity_.class));
        AppHarness.waitUntil(() -> "城东社区8栋201室".equals(text(stored, R.id.address)));
        assertEquals("邻里纠纷", text(stored, R.id.question));
        assertEquals(3, rows(stored.findViewById(R.id.photo_recy)).size());
        RecordContactActivity_ list = start(RecordContactActivity_.class, "year", year);
        // 钱阿姨 is at row 1 of 2 here, and her count goes from 0 visits to 1.
        AppHarness.waitUntil(() -> rows(list).size() == 2 && "已走访1次".equals(text(rows(list).get(1), R.id.has_finish)));
        // The finished visit makes both objects finished: 2 of 2 gives 100%.
        statistics("100%");
    }

    @Test
    public void recordsOfAnObjectOpenAndDeleteWithConfirmation() {
        VisitRecordsActivity_ a = start(VisitRecordsActivity_.class, "visitObjectName", "赵大爷", "partyVisitId", 1);
        // A second copy is opened and loaded before the delete, so it still holds the row that the
        // first copy removes.
        VisitRecordsActivity_ stale = start(VisitRecordsActivity_.class, "visitObjectName", "赵大爷", "partyVisitId", 1);
        waitForRows(a.findViewById(R.id.xrecycleview), 1);
        waitForRows(stale.findViewById(R.id.xrecycleview), 1);
        assertEquals("走访对象：赵大爷", text(a, R.id.barTitle));
        rows(a).get(0).performClick();
        Intent edit = next(a, UpdateContactActivity_.class);
        assertEquals(1, edit.getIntExtra("visitRecordId", 0));
        assertEquals(1, edit.getIntExtra("partyVisitId", 0));
        assertEquals("赵大爷", edit.getStringExtra("visitObjectName"));

        rows(a).get(0).findViewById(R.id.del).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除吗？", shadowOf(confirm).getMessage().toString());
        // The record is only deleted after the positive button of the confirmation is clicked.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功！");
        waitForRows(a.findViewById(R.id.xrecycleview), 0);
        // the other screen still shows it: the server says it is gone
        rows(stale).get(0).findViewById(R.id.del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("走访记录不存在");
    }

    @Test
    public void editARecordWithANewPhoto() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateContactActivity_.class)
                .putExtra("visitRecordId", 1).putExtra("visitObjectName", "赵大爷").putExtra("partyVisitId", 1);
        UpdateContactActivity_ u = start(UpdateContactActivity_.class, intent);
        // Waiting for the address means the stored record has loaded. The other fields are then
        // read from the same answer.
        AppHarness.waitUntil(() -> "城东社区5栋102室".equals(text(u, R.id.address)));
        assertEquals("住房困难", text(u, R.id.question));
        assertEquals("周建国", text(u, R.id.toOther));
        assertTrue(((RadioButton) u.findViewById(R.id.has_finish)).isChecked());
        // The record starts with two rows in the photo list. One new picture makes three, and the
        // reopened screen must show three too.
        assertEquals(2, rows(u.findViewById(R.id.photo_recy)).size());
        pickQuestion(u, 0);
        addPictures(u, pictures("Camera", 1));
        ((EditText) u.findViewById(R.id.question_detail)).setText("屋顶已修好");
        u.findViewById(R.id.submit).performClick();
        waitForToast("修改成功！");
        assertTrue(u.isFinishing());

        // Reopening with the same Intent reloads from the server, so these checks see what was
        // saved rather than the edited views.
        UpdateContactActivity_ again = start(UpdateContactActivity_.class, intent);
        AppHarness.waitUntil(() -> "屋顶已修好".equals(text(again, R.id.question_detail)));
        assertEquals(3, rows(again.findViewById(R.id.photo_recy)).size());
        assertTrue(((RadioButton) again.findViewById(R.id.has_finish)).isChecked());
    }

    @Test
    public void aFailedPhotoUploadSavesNothingAndSaysSo() throws Exception {
        ReplacementServer server = AppHarness.startServer();
        UpdateContactActivity_ u = start(UpdateContactActivity_.class, "visitRecordId", 1, "partyVisitId", 1);
        AppHarness.waitUntil(() -> "城东社区5栋102室".equals(text(u, R.id.address)));
        addPictures(u, pictures("Camera", 1));
        ((EditText) u.findViewById(R.id.question_detail)).setText("屋顶已修好");
        // A status 0 answer puts its desc in the toast.
        server.answer("/mobile/fileUpload/uploadFile", "{\"status\":0,\"desc\":\"上传失败\"}");
        u.findViewById(R.id.submit).performClick();
        waitForToast("上传失败");
        // A body that is not JSON gives the general server error text instead.
        server.answer("/mobile/fileUpload/uploadFile", "<html>");
        u.findViewById(R.id.submit).performClick();
        waitForToast(serverError());
        assertFalse(u.isFinishing());
        // The detail still reads its old text, so a failed upload stops the record from being
        // saved as well.
        UpdateContactActivity_ again = start(UpdateContactActivity_.class, "visitRecordId", 1);
        AppHarness.waitUntil(() -> "城东社区5栋102室".equals(text(again, R.id.address)));
        assertEquals("屋顶漏水，已联系物业维修。", text(again, R.id.question_detail));
    }

    @Test
    public void aSuccessWithoutDataShowsEmptyLists() {
        ReplacementServer server = AppHarness.startServer();
        // These answers say success but carry no data field at all. Each list screen must then
        // show its noData view, and the picker must open with no items.
        server.answer("visitcontactlist", "{\"status\":1,\"desc\":\"成功\"}");
        server.answer("visitcontactproblemtype", "{\"status\":1,\"desc\":\"成功\"}");
        for (String type : new String[]{"getVisitcontactObject", "getvisitcontactjiaobanobject", "/mobile/visit/getVisitRecordPage"})
            server.answer(type, "{\"status\":1,\"data\":{}}");
        for (Activity a : new Activity[]{start(RecordContactActivity_.class, "year", year), start(ContactActivity_.class),
                start(JiaoBanorActivity_.class), start(VisitRecordsActivity_.class, "partyVisitId", 1)})
            AppHarness.waitUntil(() -> a.findViewById(R.id.noData) != null && a.findViewById(R.id.noData).isShown());
        UpdateContactActivity_ u = start(UpdateContactActivity_.class, "visitRecordId", 1);
        u.findViewById(R.id.question).performClick();
        AppHarness.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(0, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        // a list that is not a list
        server.answer("getVisitcontactObject", "{\"status\":1,\"data\":{\"data\":{}}}");
        Activity c = start(ContactActivity_.class);
        AppHarness.waitUntil(() -> c.findViewById(R.id.noData).isShown());
    }

    @Test
    public void statusZeroShowsItsDescAndAnEmptyBodyTheServerError() throws Exception {
        AddContactActivity_ form = form("钱阿姨", 2);
        pickQuestion(form, 0);
        ((EditText) form.findViewById(R.id.address)).setText("城东社区");
        ((EditText) form.findViewById(R.id.question_detail)).setText("无");
        // After badToken, both a submit and a screen's first load must show the login-expired
        // toast.
        badToken();
        form.findViewById(R.id.submit).performClick();
        waitForToast("登录已失效，请重新登录");
        start(VisitContactActivity_.class, "_title", "走访联系");
        waitForToast("登录已失效，请重新登录");
        // With the server stopped, both calls fail with the general server error, and the form
        // stays open.
        AppHarness.stopServer();
        form.findViewById(R.id.submit).performClick();
        waitForToast(serverError());
        assertFalse(form.isFinishing());
        start(VisitContactActivity_.class, "_title", "走访联系");
        waitForToast(serverError());
    }
}
