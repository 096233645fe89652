/*
 * Robolectric tests for the education screens: a statistics screen that shows studied hours
 * against the yearly target, and an add form that checks one field per submit. Each test starts a
 * server and logs in, then waits on views or toasts because both screens fill in from server
 * replies. A submitted record is checked by reopening the statistics screen.
 */
package cn.brilelix.partybuild.help;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.educate.AddEducateActivity_;
import cn.brilelix.partybuild.activity.educate.EducateActivity_;

import static cn.brilelix.partybuild.AppHarness.badToken;
import static cn.brilelix.partybuild.AppHarness.serverError;
import static cn.brilelix.partybuild.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EducateTest {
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
     * Opens the statistics screen and waits until its hours text equals text exactly; an empty
     * text waits for a reply that filled in nothing.
     */
    private static EducateActivity_ statistics(String text) {
        EducateActivity_ a = start(EducateActivity_.class, "_title", "教育培训");
        AppHarness.waitUntil(() -> a.findViewById(R.id.timeLength) != null && text.equals(text(a, R.id.timeLength)));
        return a;
    }

    private static void fill(AddEducateActivity_ form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    @Test
    public void studyHoursAndAddingATrainingThatCounts() {
        // 4 of 32 hours leaves 32 - 4 = 28, matching the progress bar's max and progress below.
        EducateActivity_ a = statistics("您参加集中学习4学时，距离年度任务32学时还差28学时");
        assertEquals("教育培训", text(a, R.id.barTitle));
        assertEquals("党员张伟", text(a, R.id.member));
        ProgressBar progress = (ProgressBar) a.findViewById(R.id.progress);
        assertEquals(32, progress.getMax());
        assertEquals(4, progress.getProgress());
        a.findViewById(R.id.add_record).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddEducateActivity_.class.getName(), next.getComponent().getClassName());

        AddEducateActivity_ form = start(AddEducateActivity_.class, next);
        // The date comes prefilled, so it is kept for the loop and cleared to make every required
        // field empty.
        String today = text(form, R.id.time);
        fill(form, R.id.time, "");
        int[] fields = {R.id.subject, R.id.address, R.id.unit, R.id.time, R.id.content, R.id.period};
        String[] messages = {"请填写培训主题！", "请填写培训地点！", "请填写培训单位！", "请填写培训日期！", "请填写培训内容！", "请填写培训学时！"};
        String[] values = {"学习新修订的党章", "社区党群服务中心", "城东街道党工委", today, "逐条学习党章", "3"};
        // Each submit reports only the first empty field, so the three arrays must follow the
        // form's checking order.
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.submit).performClick();
            waitForToast(messages[i]);
            fill(form, fields[i], values[i]);
        }
        // The failed submits opened no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        ((RadioButton) form.findViewById(R.id.self_study)).setChecked(true);
        form.findViewById(R.id.submit).performClick();
        waitForToast("提交成功！");
        assertTrue(form.isFinishing());
        // The 3 hours just added raise the total from 4 to 7, leaving 32 - 7 = 25.
        statistics("您参加集中学习7学时，距离年度任务32学时还差25学时");
    }

    /**
     * Fills every text field but the date, which the form prefills, then submits.
     */
    private static void submitFilled() {
        AddEducateActivity_ form = start(AddEducateActivity_.class, "flag", "AccurateHelpFragmentInfo");
        for (int id : new int[]{R.id.subject, R.id.address, R.id.unit, R.id.content, R.id.period})
            ((EditText) form.findViewById(id)).setText("1");
        form.findViewById(R.id.submit).performClick();
    }

    @Test
    public void successWithoutDataLeavesTheStatisticsEmpty() {
        // Success without data keeps the hours text empty both before and after a successful
        // submit.
        AppHarness.startServer().answer("educationstatistics", "{\"status\":1,\"desc\":\"成功\"}");
        statistics("");
        submitFilled();
        waitForToast("提交成功！");
        assertEquals("", text(statistics(""), R.id.timeLength));
    }

    @Test
    public void rejectedAndEmptyAnswers() {
        badToken();
        statistics("");
        waitForToast("登录已失效，请重新登录");
        submitFilled();
        waitForToast("登录已失效，请重新登录");
        AppHarness.stopServer();
        // With no server, both the statistics load and the submit show serverError()'s text; the
        // finally starts a server again so the @After step has one to stop even when an assertion
        // fails.
        try {
            statistics("");
            waitForToast(serverError());
            submitFilled();
            waitForToast(serverError());
        } finally {
            AppHarness.startServer();
        }
    }
}
