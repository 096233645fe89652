package cn.brilelix.partybuild.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.net.PageManager;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.Prefs_;

import static org.robolectric.Shadows.shadowOf;

/** Small steps the help, education and community tests share. */
final class HelpUi {
    private HelpUi() {
    }

    static <T extends Activity> T start(Class<T> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return start(cls, intent);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The children after the window's next layout pass (for an XRecyclerView the last one is its footer). */
    static List<View> children(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<View> children = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) children.add(list.getChildAt(i));
        return children;
    }

    static List<View> rows(RecyclerView list) {
        List<View> rows = children(list);
        return rows.subList(0, Math.max(0, rows.size() - 1));
    }

    static View row(RecyclerView list, String name) {
        for (View row : rows(list))
            if (text(row, cn.brilelix.partybuild.R.id.name).equals(name)) return row;
        throw new AssertionError("no row " + name);
    }

    static String screen(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitForRows(RecyclerView list, int count) {
        AppHarness.waitUntil(() -> rows(list).size() == count);
    }

    /** Waits for a toast with this text, then forgets the toasts so that the next wait needs a new one. */
    static void waitForToast(String text) {
        AppHarness.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static void badToken() {
        new Prefs_(RuntimeEnvironment.getApplication()).token().put("expired");
    }

    static String serverError() {
        return RuntimeEnvironment.getApplication().getString(cn.brilelix.partybuild.R.string.serverdata_error);
    }

    /** A page size of 1 so that the seed's few records span several pages. */
    static void onePerPage(Object listActivity) throws ReflectiveOperationException {
        java.lang.reflect.Field pm = cn.brilelix.partybuild.activity.base.XrecycleviewActivity.class.getDeclaredField("mPageManager");
        pm.setAccessible(true);
        java.lang.reflect.Field size = PageManager.class.getDeclaredField("pageSize");
        size.setAccessible(true);
        size.setInt(pm.get(listActivity), 1);
    }

    static ArrayList<PicItem> photos() throws IOException {
        ArrayList<PicItem> photos = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File f = File.createTempFile("help", name);
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
            photos.add(new PicItem(name, f.getPath()));
        }
        return photos;
    }
}
