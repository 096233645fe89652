package cn.brilelix.partybuild.activity.voluntaryservice;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.Screen;

import static cn.brilelix.partybuild.Screen.find;
import static cn.brilelix.partybuild.Screen.root;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The volunteer screens' filter popups, and waiting for a text to leave a screen. */
final class Ui {
    private Ui() {
    }

    static void gone(Activity a, String text) {
        AppHarness.waitUntil(() -> find(root(a), text) == null);
    }

    /** Waits for the screen's "no data" text to be shown. */
    static void empty(Activity a) {
        AppHarness.waitUntil(() -> Screen.texts(a).contains("暂无数据"));
    }

    /** Runs the main looper for a second: time for a reply that shows nothing new to arrive. */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        AppHarness.waitUntil(() -> System.currentTimeMillis() > end);
    }

    static View popup() {
        View v = popupOrNull();
        assertNotNull(v);
        return v;
    }

    static void waitForPopup(String text) {
        AppHarness.waitUntil(() -> popupOrNull() != null && find(popupOrNull(), text) != null);
    }

    private static View popupOrNull() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p == null) return null;
        View v = p.getContentView();
        // the popup's own window is not laid out here: measure and lay it out as the window would
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return v;
    }
}
