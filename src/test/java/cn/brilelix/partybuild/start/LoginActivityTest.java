/*
 * Drives the splash and login screens against the AppHarness test server, which starts once for
 * the class. typeAndLogin fills the form and presses the login button. assertOpensMain then waits
 * for the login screen to finish and checks that the main screen started next. The tests cover a
 * password login that keeps the token, the user in Realm and the remembered account. They also
 * cover wrong, empty and unreachable logins, and a gesture login with the remembered account. The
 * test that stops the server restarts it in a finally block, because the other tests in the class
 * share it.
 */
package cn.brilelix.partybuild.start;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.activity.OldWelcomeActivity_;
import cn.brilelix.partybuild.activity.login.LoginActivity_;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.util.Prefs_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Gives the tests read and write access to the same preferences the app reads: the token, the
     * remember flag, the saved account and the lock pattern.
     */
    private final Prefs_ prefs = new Prefs_(RuntimeEnvironment.getApplication());

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class; a test that stops it must start it again.
        AppHarness.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHarness.stopServer();
    }

    /**
     * Returns as soon as the button is pressed; the login request is still pending, so callers
     * wait for its outcome themselves.
     */
    static LoginActivity_ typeAndLogin(String account, String password, boolean remember) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.remPwd)).setChecked(remember);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    static void assertOpensMain(LoginActivity_ login) {
        // Waits until the login screen is finishing, which happens only after a successful reply,
        // then checks which activity was started next.
        AppHarness.waitUntil(login::isFinishing);
        assertEquals(MainActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashLeadsToLogin() {
        OldWelcomeActivity_ splash = Robolectric.buildActivity(OldWelcomeActivity_.class).setup().get();
        // Advances the main looper by two seconds of simulated time so the splash's delayed
        // hand-off to the login screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logsInKeepsTokenUserAndRememberedAccount() {
        assertOpensMain(typeAndLogin(AppHarness.USER, AppHarness.PASSWORD, true));
        assertFalse(prefs.token().get().isEmpty());
        UserServer users = new UserServer();
        User user = users.queryUserFromRealm();
        assertEquals("张伟", user.getUsername());
        // The user stored in Realm carries the member's name and party-member id from the login
        // reply.
        assertEquals(2001, user.getPartyMemberId());
        users.closeRealm();
        assertTrue(prefs.isRemPwd().get());
        String saved = prefs.accountAndpassword().get();
        // The remembered account must be stored, but not with the plain password inside the saved
        // string.
        assertFalse(saved, saved.isEmpty() || saved.contains(AppHarness.PASSWORD));

        // A fresh login screen fills both fields from the remembered account, including the
        // password.
        LoginActivity_ again = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        assertEquals("zhangwei", ((EditText) again.findViewById(R.id.account)).getText().toString());
        assertEquals(AppHarness.PASSWORD, ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void wrongPasswordEmptyFieldAndNoServer() {
        LoginActivity_ login = typeAndLogin(AppHarness.USER, "wrong", false);
        // A wrong password only shows a toast and leaves the screen open.
        AppHarness.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // Clears the last toast so the next check cannot be satisfied by the earlier message.
        ShadowToast.reset();
        login = typeAndLogin(AppHarness.USER, "", false);
        // An empty password is rejected before any request is sent, so one idle of the main looper
        // is enough to see the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.account_pwd_not_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // With the server down the login fails with the server-error text, and the finally block
        // restarts the server for the other tests.
        AppHarness.stopServer();
        try {
            LoginActivity_ down = typeAndLogin(AppHarness.USER, AppHarness.PASSWORD, false);
            AppHarness.waitUntil(() -> down.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppHarness.startServer();
        }
    }

    @Test
    public void gestureLogsInWithTheRememberedAccount() {
        assertOpensMain(typeAndLogin(AppHarness.USER, AppHarness.PASSWORD, true));
        // Clearing the token while the account stays remembered and setting the lock pattern
        // "14789" makes the login screen offer the gesture pad.
        prefs.token().put("");
        prefs.lockPwd().put("14789");
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // In gesture mode the password form is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.form).getVisibility());
        View pad = login.findViewById(R.id.gestureLock);

        // "1478" stops one dot short of the stored pattern, so it is rejected.
        Gestures.draw(pad, "1478");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.gesture_wrong), ShadowToast.getTextOfLatestToast());

        // The full pattern logs in with the remembered account and stores a new token.
        Gestures.draw(pad, "14789");
        assertOpensMain(login);
        assertFalse(prefs.token().get().isEmpty());

        LoginActivity_ typed = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // "usePwd" switches from the gesture pad back to the password form.
        typed.findViewById(R.id.usePwd).performClick();
        assertEquals(View.VISIBLE, typed.findViewById(R.id.form).getVisibility());
    }
}
