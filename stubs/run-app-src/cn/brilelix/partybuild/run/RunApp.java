// The host's part of the app's start (not a test): runs the app under Robolectric from its launcher against the
// replacement server, takes a person's steps, and after each one prints the screen's texts and writes a PNG of it.
package cn.brilelix.partybuild.run;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.security.keystore.DeviceKeyStoreProvider;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.activity.OldWelcomeActivity_;
import cn.brilelix.partybuild.server.ReplacementServer;
import cn.brilelix.partybuild.visitcontact.PlaceAndPhotosTest;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = RunApp.HostCamera.class)
public class RunApp {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private String lastToast;
    private int shot;

    public static void main(String[] args) {
        System.setProperty("runapp.steps", String.join("\n", args));
        Result result = new JUnitCore().run(RunApp.class);
        result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // the device's key store, as Android installs it at process start
        DeviceKeyStoreProvider.install();
        ReplacementServer server = ReplacementServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            // the phone's album: three pictures in its Camera folder
            PlaceAndPhotosTest.Media.files = AppHarness.pictures("Camera", 3);
            Robolectric.buildContentProvider(PlaceAndPhotosTest.Media.class).create(MediaStore.AUTHORITY);
            stack.add(Robolectric.buildActivity(OldWelcomeActivity_.class).setup());
            requestCodes.add(-1);
            show("start");
            settle(2.5);
            show("after the splash");
            for (String step : System.getProperty("runapp.steps").split("\n")) {
                if (step.isEmpty() || stack.isEmpty()) continue;
                act(step);
                show(step);
            }
        } finally {
            server.stop();
        }
    }

    // type:<id>=<text>, click:<id or text>[#n], scroll:<id>, touch:<x>,<y>[;<x>,<y>...], scan:<text>, back, wait[:seconds]
    private void act(String step) throws Exception {
        Activity top = top();
        String arg = step.substring(step.indexOf(':') + 1);
        if (step.startsWith("type:")) {
            ((EditText) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
        } else if (step.startsWith("click:")) {
            View v = find(arg);
            while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
            if (v.getParent() instanceof AdapterView) { // a row of a list (a dialog's items)
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int row = list.getPositionForView(v);
                list.performItemClick(v, row, list.getItemIdAtPosition(row));
            } else v.performClick();
        } else if (step.startsWith("scroll:")) {
            View list = find(arg);
            for (int i = 0; i < 100 && list.canScrollVertically(1); i++) list.scrollBy(0, list.getHeight());
        } else if (step.startsWith("touch:")) {
            touch(arg.split(";"));
        } else if (step.startsWith("scan:")) {
            Camera.Size size = HostCamera.opened.getParameters().getPreviewSize();
            int side = size.height / 2;
            BitMatrix code = new QRCodeWriter().encode(arg, BarcodeFormat.QR_CODE, side, side, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            Arrays.fill(frame, (byte) 255);
            for (int y = 0; y < side; y++)
                for (int x = 0; x < side; x++) if (code.get(x, y)) frame[(y + side / 2) * size.width + x + (size.width - side) / 2] = 0;
            shadowOf(HostCamera.opened).invokePreviewCallback(frame);
        } else if (step.equals("back")) {
            top.onBackPressed();
        } else if (step.startsWith("wait")) {
            settle(step.contains(":") ? Double.parseDouble(arg) : 2);
            return;
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        settle(1.5);
    }

    // runs the main looper while background work ends (longer while a progress dialog shows, up to 10 s); follows
    // started and finished activities
    private void settle(double seconds) {
        long start = System.currentTimeMillis(), end = start + (long) (seconds * 1000);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && ShadowToast.shownToastCount() > 0 && !toast.equals(lastToast)) System.out.println("  toast: " + toast);
            lastToast = toast;
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                ActivityController<? extends Activity> covered = stack.get(stack.size() - 1).pause();
                stack.add(Robolectric.buildActivity(classOf(next.intent), next.intent).setup());
                requestCodes.add(next.requestCode);
                covered.stop();
            } else if (next != null) {
                System.out.println("  started: " + next.intent.toUri(0));
            }
            // a finished screen is destroyed; the one it uncovers is restarted, given its result and resumed
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (!a.isFinishing()) continue;
                ActivityController<? extends Activity> gone = stack.remove(i), below = i > 0 ? stack.get(i - 1) : null;
                boolean onTop = i == stack.size();
                int code = requestCodes.remove(i);
                if (onTop) gone.pause();
                if (onTop && below != null) below.restart();
                if (code >= 0 && below != null) shadowOf(below.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                if (onTop && below != null) below.resume();
                (onTop ? gone.stop() : gone).destroy();
            }
            if (stack.isEmpty()) return;
            sleep();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof ProgressDialog && dialog.isShowing()) end = Math.max(end, Math.min(start + 10000, System.currentTimeMillis() + 200));
        } while (System.currentTimeMillis() < end);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    // the windows on screen (dialogs, popups), topmost first, down to the top activity's
    private List<View> roots() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews(), roots = new ArrayList<>();
        View activity = top().getWindow().getDecorView();
        for (int i = windows.size() - 1; i >= 0 && !roots.contains(activity); i--)
            if (windows.get(i).isShown() || windows.get(i) == activity) roots.add(windows.get(i));
        return roots;
    }

    // where the window manager puts a window on the screen
    private static Rect frame(View window, View screen) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        Rect frame = new Rect();
        Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, screen.getWidth(), screen.getHeight()), lp.x, lp.y, frame);
        return frame;
    }

    // <id or text>[#n]: the n-th shown view with that id or text, topmost window first
    private View find(String spec) {
        boolean nth = spec.matches(".*#\\d+");
        String idOrText = nth ? spec.substring(0, spec.lastIndexOf('#')) : spec;
        int id = top().getResources().getIdentifier(idOrText, "id", top().getPackageName()), n = nth ? Integer.parseInt(spec.substring(spec.lastIndexOf('#') + 1)) : 1;
        List<View> found = new ArrayList<>();
        for (View root : roots()) collect(root, id, idOrText, found);
        if (found.size() < n) throw new IllegalArgumentException("no view " + spec + " on " + top().getClass().getSimpleName());
        return found.get(n - 1);
    }

    private static void collect(View v, int id, String text, List<View> out) {
        if (!v.isShown()) return;
        if ((id != 0 && v.getId() == id) || (v instanceof TextView && text.equals(((TextView) v).getText().toString()))) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, text, out);
    }

    // a finger down at the first point, moved through the others, up at the last (screen pixels), on the topmost
    // window under it
    private void touch(String[] points) {
        List<View> roots = roots();
        View screen = roots.get(roots.size() - 1), window = screen;
        float[] xy = new float[points.length * 2];
        for (int i = 0; i < xy.length; i++) xy[i] = Float.parseFloat(points[i / 2].split(",")[i % 2].trim());
        for (View root : roots)
            if (frame(root, screen).contains((int) xy[0], (int) xy[1])) {
                window = root;
                break;
            }
        Rect frame = frame(window, screen);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int p = Math.min(i, points.length - 1) * 2, action = i == 0 ? MotionEvent.ACTION_DOWN : i < points.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xy[p] - frame.left, xy[p + 1] - frame.top, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            TextView t = (TextView) v;
            boolean secret = (t.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
            out.add(secret ? t.getText().toString().replaceAll(".", "•") : t.getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private void show(String step) throws Exception {
        if (stack.isEmpty()) {
            System.out.println("[" + step + "] the app is closed");
            return;
        }
        List<View> roots = roots();
        View screen = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View window = roots.get(i);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            Rect frame = frame(window, screen);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/run-app/screen-" + (++shot) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + step + "] " + top().getClass().getName() + " (" + png.getPath() + ")");
        for (View root : roots) {
            List<String> texts = new ArrayList<>();
            texts(root, texts);
            System.out.println("  " + String.join(" | ", texts));
        }
    }

    // the phone's camera: remembers the one the app opened, for scan: to hand it a frame
    @Implements(Camera.class)
    public static class HostCamera extends ShadowCamera {
        static Camera opened;

        @Implementation
        protected static Camera open() {
            return opened = ShadowCamera.open();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
