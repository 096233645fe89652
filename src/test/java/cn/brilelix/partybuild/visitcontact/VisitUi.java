package cn.brilelix.partybuild.visitcontact;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.net.PageManager;
import cn.brilelix.partybuild.util.Prefs_;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Small steps the visit contact tests share. */
final class VisitUi {
    private VisitUi() {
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

    /** The activity the given one started next, checked to be of the given class. */
    static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The rows after a layout pass (an XRecyclerView's last child is its footer). */
    static List<View> rows(View list) {
        RecyclerView r = (RecyclerView) list;
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        int n = r.getChildCount() - (r instanceof com.jcodecraeer.xrecyclerview.XRecyclerView ? 1 : 0);
        for (int i = 0; i < n; i++) rows.add(r.getChildAt(i));
        return rows;
    }

    static List<View> rows(Activity a) {
        return rows(a.findViewById(R.id.xrecycleview));
    }

    static void waitForRows(View list, int count) {
        AppHarness.waitUntil(() -> rows(list).size() == count);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void waitForToast(String text) {
        AppHarness.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void badToken() {
        new Prefs_(RuntimeEnvironment.getApplication()).token().put("expired");
    }

    static String serverError() {
        return RuntimeEnvironment.getApplication().getString(R.string.serverdata_error);
    }

    /** A page size of 1 so that the seed's few records span several pages. */
    static void onePerPage(XrecycleviewActivity listActivity) throws ReflectiveOperationException {
        java.lang.reflect.Field pm = XrecycleviewActivity.class.getDeclaredField("mPageManager");
        pm.setAccessible(true);
        java.lang.reflect.Field size = PageManager.class.getDeclaredField("pageSize");
        size.setAccessible(true);
        size.setInt(pm.get(listActivity), 1);
    }

    /** Picture files named like a camera's, in a folder of the given name. */
    static List<File> pictures(String folder, int count) throws IOException {
        File dir = new File(Files.createTempDirectory("media").toFile(), folder);
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            File f = new File(dir, "IMG_" + i + ".jpg");
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
            files.add(f);
        }
        return files;
    }
}
