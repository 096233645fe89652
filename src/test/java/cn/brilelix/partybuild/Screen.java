package cn.brilelix.partybuild;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.net.PageManager;
import cn.brilelix.partybuild.picture.activity.PhotoFolderSelectActivity_;
import cn.brilelix.partybuild.picture.data.PicItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What a person does with a screen in the tests: start it, find a view by its text or id and tap it, read a list's rows. */
public final class Screen {
    private Screen() {
    }

    /** Starts the activity with the extras given as name, value, name, value... (each value an int or a String). */
    public static <T extends Activity> T start(Class<T> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come in pairs. An odd count throws ArrayIndexOutOfBoundsException, and a value
        // that is neither Integer nor String throws ClassCastException.
        for (int i = 0; i < extras.length; i += 2) {
            // Unboxed, so the int overload of putExtra is chosen.
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return start(cls, intent);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start, resume and visible before returning
        // it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the given one started next, checked to be of the given class. */
    public static Intent next(Activity from, Class<?> expected) {
        // Takes the next started intent off the queue, so each call sees the following start. With
        // none started, this throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The view showing exactly this text (shown on the screen or not), or null. */
    public static TextView find(View v, String text) {
        // Depth-first in child order; the first match wins, hidden views included.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** The first view of the given type, or null. */
    public static <T extends View> T first(View v, Class<T> type) {
        // Depth-first in child order; the root itself counts when it matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** The texts shown on the screen. */
    public static List<String> texts(Activity a) {
        return texts(root(a));
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        // Unlike find, this skips hidden subtrees entirely.
        if (!v.isShown()) return;
        // Empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    public static void waitFor(View root, String text) {
        AppHarness.waitUntil(() -> find(root, text) != null);
    }

    public static void waitFor(Activity a, String text) {
        waitFor(root(a), text);
    }

    /** Taps the view showing the text, or the nearest parent that listens for taps (the row or tile holding it). */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text + " in " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    public static void tap(Activity a, String text) {
        tap(root(a), text);
    }

    public static String text(View root, int id) {
        // Throws ClassCastException when the id is not a TextView, and NullPointerException when
        // it is absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(root(a), id);
    }

    /** The screen's list (an XRecyclerView). */
    public static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.xrecycleview);
    }

    /** The rows after a layout pass (an XRecyclerView's last child is its footer). */
    public static List<View> rows(View list) {
        RecyclerView r = (RecyclerView) list;
        // Lays the list out at 1080x5000 px, because a RecyclerView only creates children for the
        // rows that fit.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        int n = r.getChildCount() - (r instanceof XRecyclerView ? 1 : 0);
        for (int i = 0; i < n; i++) rows.add(r.getChildAt(i));
        return rows;
    }

    public static List<View> rows(Activity a) {
        return rows(list(a));
    }

    /** The row that shows the text. */
    public static View row(View list, String text) {
        // Each call lays the list out afresh.
        for (View row : rows(list))
            if (find(row, text) != null) return row;
        throw new AssertionError("no row shows " + text);
    }

    public static void waitForRows(View list, int count) {
        // Polls, so a fresh layout runs on every check.
        AppHarness.waitUntil(() -> rows(list).size() == count);
    }

    /** A page size of 1 so that the seed's few records span several pages. */
    public static void onePerPage(XrecycleviewActivity listActivity) throws ReflectiveOperationException {
        // Reads private fields by name; renaming either field makes this throw
        // NoSuchFieldException.
        Field pm = XrecycleviewActivity.class.getDeclaredField("mPageManager");
        pm.setAccessible(true);
        Field size = PageManager.class.getDeclaredField("pageSize");
        size.setAccessible(true);
        size.setInt(pm.get(listActivity), 1);
    }

    /** Taps the form's "add" tile, then "选择本地图片": the album opens for result; the given pictures come back. */
    public static void addPictures(Activity form, List<File> files) {
        // Relies on the add tile being the last tile in photo_recy.
        List<View> tiles = rows(form.findViewById(R.id.photo_recy));
        tiles.get(tiles.size() - 1).performClick();
        // Relies on 选择本地图片 being the dialog's first item.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PhotoFolderSelectActivity_.class.getName(), album.intent.getComponent().getClassName());
        ArrayList<PicItem> items = new ArrayList<>();
        for (File f : files) items.add(new PicItem(f.getName(), f.getPath()));
        // Hands the items back under "mSelItems", as if the album had finished with this choice.
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("mSelItems", items));
    }

    /** Waits for a toast with this text, then forgets the toasts so that the next wait needs a new one. */
    public static void waitForToast(String text) {
        AppHarness.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }
}
