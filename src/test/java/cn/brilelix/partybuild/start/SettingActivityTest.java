package cn.brilelix.partybuild.start;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.Screen;
import cn.brilelix.partybuild.activity.login.CreateGestureLockActivity_;
import cn.brilelix.partybuild.activity.login.LoginActivity_;
import cn.brilelix.partybuild.activity.personal.AboutActivity_;
import cn.brilelix.partybuild.activity.personal.SettingActivity_;
import cn.brilelix.partybuild.fragment.UpdateFragment;
import cn.brilelix.partybuild.util.Prefs_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SettingActivity_ setting;

    @BeforeClass
    public static void startServer() {
        AppHarness.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHarness.stopServer();
    }

    @Before
    public void openSettings() throws Exception {
        // Each test logs in afresh, because tests here change the password and invalidate tokens.
        AppHarness.login();
        setting = Robolectric.buildActivity(SettingActivity_.class).setup().get();
    }

    private void waitForToast(int text) {
        Screen.waitForToast(setting.getString(text));
    }

    @Test
    public void setsAGestureLockAfterConfirmingIt() {
        setting.findViewById(R.id.login_method).performClick();
        // The click only records the started intent. The gesture screen is built separately below.
        Screen.next(setting, CreateGestureLockActivity_.class);
        CreateGestureLockActivity_ create = Robolectric.buildActivity(CreateGestureLockActivity_.class).setup().get();
        TextView hint = create.findViewById(R.id.gestureHint);
        // The first draw asks for a repeat. A different second draw gives a toast and starts over.
        Gestures.draw(create.findViewById(R.id.gestureLock), "1235");
        assertEquals(create.getString(R.string.gesture_again), hint.getText().toString());
        Gestures.draw(create.findViewById(R.id.gestureLock), "1236");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(create.getString(R.string.gesture_not_same), ShadowToast.getTextOfLatestToast());
        assertEquals(create.getString(R.string.gesture_draw), hint.getText().toString());

        // Two equal draws store the dots as the lock password and close the screen.
        Gestures.draw(create.findViewById(R.id.gestureLock), "1235");
        Gestures.draw(create.findViewById(R.id.gestureLock), "1235");
        assertEquals("1235", new Prefs_(RuntimeEnvironment.getApplication()).lockPwd().get());
        assertTrue(create.isFinishing());
    }

    @Test
    public void changesThePasswordAfterItsChecks() throws Exception {
        setting.findViewById(R.id.change_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText oldPwd = setting.findViewById(R.id.oldPwd), newPwd = setting.findViewById(R.id.newPwd), newPwd2 = setting.findViewById(R.id.newPwd2);
        // Each row is old, new, repeat and expected toast. The rows cover an empty old password,
        // repeats that differ, and a new password equal to the old one. All three are refused
        // before any request.
        Object[][] cases = {{"", "a1", "a1", R.string.pwd_not_null}, {"dj123456", "a1", "a2", R.string.pwd_not_same},
                {"dj123456", "dj123456", "dj123456", R.string.pwd_same_as_old}};
        for (Object[] c : cases) {
            oldPwd.setText((String) c[0]);
            newPwd.setText((String) c[1]);
            newPwd2.setText((String) c[2]);
            setting.findViewById(R.id.submit).performClick();
            waitForToast((Integer) c[3]);
        }
        oldPwd.setText("wrong");
        newPwd.setText("new123");
        newPwd2.setText("new123");
        setting.findViewById(R.id.submit).performClick();
        // A wrong old password is refused by the server, and nothing is started.
        AppHarness.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(setting).getNextStartedActivity());
        // The server stays stopped only for this one submit. The progress dialog must close on
        // failure.
        AppHarness.stopServer();
        setting.findViewById(R.id.submit).performClick();
        waitForToast(R.string.server_error);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppHarness.startServer();
        // Logs in again on the restarted server before the real change.
        AppHarness.login();

        // The new fields still hold "new123" from above.
        oldPwd.setText(AppHarness.PASSWORD);
        setting.findViewById(R.id.submit).performClick();
        waitForToast(R.string.modify_success);
        assertTrue(setting.isFinishing());
        // A successful change finishes settings and sends the user to the login screen.
        Screen.next(setting, LoginActivity_.class);

        // Only the new password logs in now. The old one gets the wrong-password toast.
        LoginActivityTest.assertOpensMain(LoginActivityTest.typeAndLogin(AppHarness.USER, "new123", false));
        LoginActivityTest.typeAndLogin(AppHarness.USER, AppHarness.PASSWORD, false);
        AppHarness.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Stopped and started so the following tests' logins with AppHarness.PASSWORD meet a new
        // server.
        AppHarness.stopServer();
        AppHarness.startServer();
    }

    // 检查更新, then 立即更新: the update dialog asks for the storage permission before any download
    private Dialog confirmUpdate(ShadowActivity.IntentForResult[] ask) {
        setting.findViewById(R.id.version_update).performClick();
        // The check first shows a ProgressDialog. The wait ends only when the update dialog
        // replaces it.
        AppHarness.waitUntil(() -> setting.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG) != null
                && ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(R.id.updateDesc)).getText().toString().contains("走访记录支持修改图片"));
        update.findViewById(R.id.confirm).performClick();
        // Confirming swaps the update dialog for a progress dialog before the permission request.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The permission request is handed back through the one-element array, because the lambda
        // cannot assign a local.
        AppHarness.waitUntil(() -> (ask[0] = shadowOf(setting).getNextStartedActivityForResult()) != null);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask[0].intent.getAction());
        return update;
    }

    private void answer(ShadowActivity.IntentForResult ask, int result) {
        // The activity result is always RESULT_OK. Grant or denial is the single value in the
        // results array, paired with the names that were asked for.
        shadowOf(setting).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void newerVersionDownloadsAndInstalls() {
        ShadowActivity.IntentForResult[] ask = new ShadowActivity.IntentForResult[1];
        Dialog update = confirmUpdate(ask);
        // Also granted on the application, so later permission checks in the download path pass.
        shadowOf(setting.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(ask[0], PackageManager.PERMISSION_GRANTED);
        Intent[] install = new Intent[1];
        AppHarness.waitUntil(() -> {
            Intent next = shadowOf(setting).getNextStartedActivity();
            // Skips started activities until the ACTION_VIEW install intent arrives. An earlier
            // one would otherwise be taken for it.
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded package must exist and be non-empty.
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
        AppHarness.waitUntil(() -> !update.isShowing());
    }

    @Test
    public void deniedStoragePermissionDownloadsNothing() {
        ShadowActivity.IntentForResult[] ask = new ShadowActivity.IntentForResult[1];
        Dialog update = confirmUpdate(ask);
        Dialog progress = ShadowDialog.getLatestDialog();
        answer(ask[0], PackageManager.PERMISSION_DENIED);
        Screen.waitForToast("Permission Denied");
        AppHarness.waitUntil(() -> !progress.isShowing() && !update.isShowing());
        // The permission request was the only activity started: there is no install intent after
        // it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(setting).getNextStartedActivity().getAction());
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void sameVersionOrNoServerOnlySayso() {
        PackageInfo info = shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName());
        // Set equal to the server's version, so the check only reports that this is the newest
        // version.
        info.versionCode = 20302;
        setting.findViewById(R.id.version_update).performClick();
        waitForToast(R.string.is_new_version);

        AppHarness.stopServer();
        try {
            setting.findViewById(R.id.version_update).performClick();
            waitForToast(R.string.check_version_error);
            // A failed check must also close its progress dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AppHarness.startServer();
        }
    }

    @Test
    public void clearsTheCacheAndShowsAbout() throws Exception {
        // 2048 bytes show as "2.00KB". The screen is rebuilt because the size is read when it is
        // created.
        Files.write(new File(setting.getCacheDir(), "page.html").toPath(), new byte[2048]);
        setting = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        TextView size = setting.findViewById(R.id.cacheSize);
        assertEquals("2.00KB", size.getText().toString());
        setting.findViewById(R.id.clear_cache).performClick();
        assertEquals("0B", size.getText().toString());

        setting.findViewById(R.id.about_us).performClick();
        Screen.next(setting, AboutActivity_.class);
        AboutActivity_ about = Robolectric.buildActivity(AboutActivity_.class).setup().get();
        // The version text comes from the package's version name.
        assertEquals("版本：2.3.1", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.info)).getText().toString().startsWith("智慧党建是"));
    }
}
