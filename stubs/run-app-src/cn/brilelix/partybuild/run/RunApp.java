// The host's part of the app's start (not a test): runs the app under Robolectric from its launcher against the
// replacement server, takes a person's steps, and after each one prints the screen's texts and writes a PNG of it.
package cn.brilelix.partybuild.run;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.brilelix.partybuild.activity.OldWelcomeActivity_;
import cn.brilelix.partybuild.server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RunApp {
    private final List<Activity> stack = new ArrayList<>();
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
        ReplacementServer server = ReplacementServer.start();
        try {
            stack.add(Robolectric.buildActivity(OldWelcomeActivity_.class).setup().get());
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

    // type:<id>=<text>, click:<id or text>, back, wait[:seconds]
    private void act(String step) {
        Activity top = top();
        String arg = step.substring(step.indexOf(':') + 1);
        if (step.startsWith("type:")) {
            ((EditText) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
        } else if (step.startsWith("click:")) {
            View v = find(arg);
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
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
            ShadowActivity top = shadowOf(top());
            ShadowActivity.IntentForResult next = top.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                stack.add(Robolectric.buildActivity(classOf(next.intent), next.intent).setup().get());
                requestCodes.add(next.requestCode);
            } else if (next != null) {
                System.out.println("  started: " + next.intent);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i);
                if (!a.isFinishing()) continue;
                stack.remove(i);
                int code = requestCodes.remove(i);
                if (code >= 0 && i > 0) shadowOf(stack.get(i - 1)).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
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
        return stack.get(stack.size() - 1);
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private View find(String idOrText) {
        int id = top().getResources().getIdentifier(idOrText, "id", top().getPackageName());
        for (View root : roots()) {
            View v = id != 0 ? root.findViewById(id) : null;
            if (v == null) v = byText(root, idOrText);
            if (v != null && v.isShown()) return v;
        }
        throw new IllegalArgumentException("no view " + idOrText + " on " + top().getClass().getSimpleName());
    }

    private static View byText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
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
        List<String> texts = new ArrayList<>();
        for (View root : roots) texts(root, texts);
        View screen = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        if (roots.size() > 1) {
            View dialog = roots.get(0);
            canvas.drawColor(0x66000000);
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        File png = new File("target/run-app/screen-" + (++shot) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + step + "] " + top().getClass().getName() + " (" + png.getPath() + ")");
        System.out.println("  " + String.join(" | ", texts));
    }

    private static void sleep() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
