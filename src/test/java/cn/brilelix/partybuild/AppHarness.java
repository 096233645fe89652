package cn.brilelix.partybuild;

import android.os.Looper;
import android.security.keystore.DeviceKeyStoreProvider;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.RetrofitUtil;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.server.ReplacementServer;
import cn.brilelix.partybuild.util.Prefs_;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the replacement server, a logged-in member, waiting for the app's background work, and pictures. */
public final class AppHarness {
    /**
     * The credentials login() sends.
     */
    public static final String USER = "zhangwei";
    public static final String PASSWORD = "dj123456";

    private AppHarness() {
    }

    public static ReplacementServer startServer() {
        // the device's key store, as Android installs it at process start
        DeviceKeyStoreProvider.install();
        return ReplacementServer.start();
    }

    public static void stopServer() {
        ReplacementServer.start().stop();
    }

    /** Logs the member in through the app's own net code, keeping the token and the User as the login screen does. */
    public static User login() throws JSONException {
        Map<String, Object> map = new HashMap<>();
        map.put("username", USER);
        map.put("password", PASSWORD);
        // The request goes through the app's own Retrofit setup, so it takes the same path as a
        // real login.
        String body = NetHelper.postByFieldMap(Constants.login, new RetrofitUtil().setRetrofit(), map);
        // A reply without a "data" object throws JSONException, failing the test.
        JSONObject data = new JSONObject(body).getJSONObject("data");
        new Prefs_(RuntimeEnvironment.getApplication()).token().put(data.getString("token"));
        // The User comes from the same data object that holds the token.
        User user = new Gson().fromJson(data.toString(), User.class);
        UserServer userServer = new UserServer();
        userServer.addUserToRealm(user);
        // Closes the Realm that this UserServer opened, as Realm instances are closed by their
        // opener.
        userServer.closeRealm();
        return user;
    }

    public static String token() {
        return new Prefs_(RuntimeEnvironment.getApplication()).token().get();
    }

    /** A token that the server refuses. */
    public static void badToken() {
        new Prefs_(RuntimeEnvironment.getApplication()).token().put("expired");
    }

    /** What the app shows when the server's answer is empty. */
    public static String serverError() {
        return RuntimeEnvironment.getApplication().getString(R.string.serverdata_error);
    }

    /** Runs the main looper until the condition holds (background threads post their results to it). */
    public static void waitUntil(BooleanSupplier condition) {
        // Polls for at most 10 s. Each round drains the main looper first, so results posted by
        // background threads run before the check.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                // A 20 ms pause lets background threads progress between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than an early return.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    /** Small JPEG files named like a camera's, in a folder of the given name. */
    public static List<File> pictures(String folder, int count) throws IOException {
        // A fresh temp directory on every call, so the IMG_n names never clash between calls.
        File dir = new File(Files.createTempDirectory("media").toFile(), folder);
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        // Numbered from 1: a count of 3 gives IMG_1.jpg, IMG_2.jpg and IMG_3.jpg.
        for (int i = 1; i <= count; i++) {
            File f = new File(dir, "IMG_" + i + ".jpg");
            // An opaque RGB type, because the JPEG writer takes no alpha channel.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
            files.add(f);
        }
        return files;
    }
}
