package cn.brilelix.partybuild.activity.voluntaryservice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.brilelix.partybuild.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Finds views by their text and taps them as a user would, for the volunteer screens' tests. */
final class Ui {
    private Ui() {
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static void waitFor(View root, String text) {
        AppHarness.waitUntil(() -> find(root, text) != null);
    }

    static void waitFor(Activity a, String text) {
        waitFor(root(a), text);
    }

    /** Taps the view showing the text, or the nearest parent that listens for taps. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static void tap(Activity a, String text) {
        tap(root(a), text);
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

    static void waitForToast(String text) {
        AppHarness.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
