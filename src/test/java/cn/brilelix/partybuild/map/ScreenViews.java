package cn.brilelix.partybuild.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** View helpers for the map and home screen tests: lay a view out, find a view, tap a list row by its text. */
public final class ScreenViews {
    private ScreenViews() {
    }

    public static <T extends View> T layout(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view;
    }

    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** The row of the list (laid out first) that shows the text. */
    public static View row(ViewGroup list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        throw new AssertionError("no row shows " + text);
    }
}
