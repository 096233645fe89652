/*
 * Tests two parts of the contact form: picking the visit place on the map and choosing photos from
 * the device's picture store. Media stands in for that store as a content provider. Its query
 * blocks on `hold` until countAfterTheQuery counts it down, and closing its cursor releases
 * `read`. This lets a test see each list before and after the query that fills it off the main
 * thread. The photo test runs the form, the album, the photo grid, the preview and the
 * chosen-photos screen in turn. It feeds each result back into the form with receiveResult.
 */
package cn.brilelix.partybuild.visitcontact;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.visitcontact.AddContactActivity_;
import cn.brilelix.partybuild.map.SelectPointMapActivity_;
import cn.brilelix.partybuild.picture.activity.PhotoFolderSelectActivity_;
import cn.brilelix.partybuild.picture.activity.PhotoPreviewFragment;
import cn.brilelix.partybuild.picture.activity.PhotoSelectFragment;
import cn.brilelix.partybuild.picture.activity.SelectPreviewActivity_;
import cn.brilelix.partybuild.picture.data.PicItem;

import static cn.brilelix.partybuild.AppHarness.pictures;
import static cn.brilelix.partybuild.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceAndPhotosTest {
    /** The device's picture store: the given files, each in the bucket of its folder's name; a query waits for `hold`, `read` counts the cursors closed. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test can set the files before the app queries the provider; each file's
         * parent folder name is its bucket.
         */
        public static List<File> files = new ArrayList<>();
        /**
         * A latch of zero lets queries through at once; a test installs a latch of one before a
         * query it wants held.
         */
        public static CountDownLatch hold = new CountDownLatch(0);
        /**
         * Gets one permit each time a returned cursor is closed, which tells the test that a query
         * has been read.
         */
        public static final Semaphore read = new Semaphore(0);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            try {
                // Blocks the querying thread, not the main one, until the test counts `hold` down.
                hold.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Releasing `read` after the close lets the test wait until the app is done with the
            // rows.
            MatrixCursor cursor = new MatrixCursor(projection) {
                @Override
                public void close() {
                    super.close();
                    read.release();
                }
            };
            for (File f : files) {
                String bucket = f.getParentFile().getName();
                // With a selection, only files whose bucket equals the first selection argument
                // are returned; without one, every file is returned.
                if (selection != null && !bucket.equals(selectionArgs[0])) continue;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // DATA gets the file path and DISPLAY_NAME the file name; any other requested
                    // column gets the bucket name.
                    row[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? f.getPath()
                            : projection[i].equals(MediaStore.Images.Media.DISPLAY_NAME) ? f.getName() : bucket;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void login() throws Exception {
        AppHarness.startServer();
        AppHarness.login();
    }

    @AfterClass
    public static void stopServer() {
        AppHarness.stopServer();
    }

    private static AddContactActivity_ form() {
        // Opens the contact form for one visit, passing the visited person's name and the visit
        // id.
        return start(AddContactActivity_.class, "visitObjectName", "赵大爷", "partyVisitId", 1);
    }

    private static List<View> tiles(Activity form) {
        // The form's photo tiles are the rows of its photo list.
        return rows(form.findViewById(R.id.photo_recy));
    }

    // the list's rows as its adapter counts them (the footer too), once the held query was read off the main thread
    private static int countAfterTheQuery(View list) throws InterruptedException {
        // Lets the held query go on, then waits for its cursor to be closed.
        Media.hold.countDown();
        // Fails if no cursor is closed within ten seconds.
        assertTrue(Media.read.tryAcquire(10, TimeUnit.SECONDS));
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    private static View fragmentView(Activity a, String tag) {
        Fragment f = ((PhotoFolderSelectActivity_) a).getSupportFragmentManager().findFragmentByTag(tag);
        // Gives null while the fragment has not been added yet, so callers can wait for it.
        return f == null ? null : f.getView();
    }

    @Test
    public void theMapGivesThePlaceOfTheFixToTheForm() {
        // Sets the location fix as latitude, longitude, address and city. The same coordinates are
        // tapped below, and the address is expected in the form.
        System.setProperty("baidu.location", "31.86,117.28,城东社区5栋102室,合肥市");
        try {
            AddContactActivity_ form = form();
            form.findViewById(R.id.position).performClick();
            // Pressing the position field starts the point-picking map for a result.
            ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
            assertEquals(SelectPointMapActivity_.class.getName(), request.intent.getComponent().getClassName());
            SelectPointMapActivity_ map = start(SelectPointMapActivity_.class, request.intent);
            shadowOf(Looper.getMainLooper()).idle();
            MapView mapView = (MapView) map.findViewById(R.id.mapView);
            // Converts the fix into a screen point so the tap lands on the marker.
            Point p = mapView.getMap().getProjection().toScreenLocation(new LatLng(31.86, 117.28));
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
            // The info window is the map view's last child: its first child shows the address and
            // its second confirms the choice.
            ViewGroup info = (ViewGroup) mapView.getChildAt(mapView.getChildCount() - 1);
            assertEquals("城东社区5栋102室", ((TextView) info.getChildAt(0)).getText().toString());
            info.getChildAt(1).performClick();
            assertTrue(map.isFinishing());
            // Hands the map's result back to the form, which fills its address field from it.
            shadowOf(form).receiveResult(request.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
            assertEquals("城东社区5栋102室", text(form, R.id.address));
        } finally {
            // Cleared in finally so no other test sees this location.
            System.clearProperty("baidu.location");
        }
    }

    @Test
    public void pickPhotosOfAFolderPreviewThemAndDropOne() throws Exception {
        // Three pictures in a folder named "Camera".
        Media.files = pictures("Camera", 3);
        // an upper-case extension counts too
        Media.files.set(2, Files.move(Media.files.get(2).toPath(), Media.files.get(2).toPath().resolveSibling("IMG_3.JPG")).toFile());
        // Registers Media under the media store's authority, so the app's image queries reach it.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        AddContactActivity_ form = form();
        tiles(form).get(0).performClick();
        // The first tile opens a dialog, and its first item starts the album screen for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        // Installed before the album is created, so its folder query blocks until the test
        // releases it.
        Media.hold = new CountDownLatch(1);
        ActivityController<PhotoFolderSelectActivity_> albumScreen =
                Robolectric.buildActivity(PhotoFolderSelectActivity_.class, request.intent).create().start().postCreate(null).resume();
        PhotoFolderSelectActivity_ album = albumScreen.get();
        // the lists are filled off the main thread but change only on it: until then the adapter has only the footer
        assertEquals(1, countAfterTheQuery(album.findViewById(R.id.xrecycleview)));
        // the album fills its list off the main thread: it is shown, and so laid out, only when that is done
        AppHarness.waitUntil(() -> album.findViewById(R.id.buffer).getVisibility() == View.GONE);
        // Making the activity visible lays out the folder list, so its rows can be read.
        albumScreen.visible();
        waitForRows(album.findViewById(R.id.xrecycleview), 1);
        View folder = rows(album).get(0);
        assertEquals("Camera", text(folder, R.id.name));
        // "3张" counts all three pictures, including the one with the upper-case .JPG extension.
        assertEquals("3张", text(folder, R.id.count));

        // the folder's photos: check three, uncheck the last
        Media.hold = new CountDownLatch(1);
        // Opening the folder queries its photos, and with the new latch that query is held too.
        folder.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Until the held query has been read, the photo list has only its footer.
        assertEquals(1, countAfterTheQuery(fragmentView(album, PhotoSelectFragment.TAG).findViewById(R.id.xrecycleview)));
        // Four items are the three photos plus the footer.
        AppHarness.waitUntil(() -> fragmentView(album, PhotoSelectFragment.TAG) != null && ((RecyclerView)
                fragmentView(album, PhotoSelectFragment.TAG).findViewById(R.id.xrecycleview)).getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> photos = rows(fragmentView(album, PhotoSelectFragment.TAG).findViewById(R.id.xrecycleview));
        // Clicks photos 0, 1 and 2, then photo 2 again, which leaves two checked and makes the
        // menu read "完成(2)".
        for (int i : new int[]{0, 1, 2, 2}) photos.get(i).findViewById(R.id.check).performClick();
        assertEquals("完成(2)", shadowOf(album).getOptionsMenu().findItem(R.id.confirm).getTitle().toString());

        // the preview of the third: select it, unselect it, then done
        photos.get(2).performClick();
        // Opening the third photo shows the preview at 3/3, its position among the folder's three
        // photos.
        AppHarness.waitUntil(() -> fragmentView(album, PhotoPreviewFragment.TAG) != null
                && "3/3".equals(text(fragmentView(album, PhotoPreviewFragment.TAG), R.id.count)));
        View preview = fragmentView(album, PhotoPreviewFragment.TAG);
        // Checking the photo in the preview raises the count to three, and unchecking it brings it
        // back to two.
        preview.findViewById(R.id.checkbox).performClick();
        assertEquals("完成(3)", text(preview, R.id.confirm));
        preview.findViewById(R.id.checkbox).performClick();
        assertEquals("完成(2)", text(preview, R.id.confirm));
        // Confirming finishes the album with the two chosen photos as its result.
        preview.findViewById(R.id.confirm).performClick();
        assertTrue(album.isFinishing());
        shadowOf(form).receiveResult(request.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // With two photos chosen, the form shows three tiles: the two photos and one more tile.
        assertEquals(3, tiles(form).size());

        // the chosen ones: the second shown first, deleted, the first comes back
        tiles(form).get(1).performClick();
        ShadowActivity.IntentForResult chosen = shadowOf(form).getNextStartedActivityForResult();
        // Tapping a chosen photo's tile opens the preview of the chosen photos for a result.
        assertEquals(SelectPreviewActivity_.class.getName(), chosen.intent.getComponent().getClassName());
        SelectPreviewActivity_ sel = start(SelectPreviewActivity_.class, chosen.intent);
        assertEquals("2/2", text(sel, R.id.count));
        // Deleting the shown photo leaves one, so the count goes from 2/2 to 1/1.
        sel.findViewById(R.id.del).performClick();
        assertEquals("1/1", text(sel, R.id.count));
        sel.findViewById(R.id.back).performClick();
        assertTrue(sel.isFinishing());
        // Going back returns the remaining photos under "miniPicItem"; the one left is the first
        // file.
        ArrayList<PicItem> rest = shadowOf(sel).getResultIntent().getParcelableArrayListExtra("miniPicItem");
        assertEquals(Media.files.get(0).getPath(), rest.get(0).getPath());
        shadowOf(form).receiveResult(chosen.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        // After the deletion the form shows one photo tile fewer.
        assertEquals(2, tiles(form).size());
    }
}
