package cn.brilelix.partybuild.activity.home;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.Screen;
import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.fragment.home.ColumnFragment;

import static cn.brilelix.partybuild.Screen.row;
import static cn.brilelix.partybuild.Screen.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * The tests expect this column to hold 11 articles: a first page of 10, then one more.
     */
    private static final String COLUMN = "http://www.partybuild.example/mobile/cms/getInfoListByColumn?columnId=2";

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.login();
    }

    @After
    public void tearDown() {
        // The shortcut lists are static and outlive each test, so they are emptied here.
        Article.selectedArticleList.clear();
        Article.unselectedArticleList.clear();
        AppHarness.stopServer();
    }

    private static MoreArticlesActivity more(String url) {
        return start(MoreArticlesActivity_.class, "title", "基层动态", "url", url);
    }

    @Test
    public void moreArticlesPageAndOpenTheirPage() throws Exception {
        MoreArticlesActivity more = more(COLUMN);
        // A first page of 10; onLoadMore brings the 11th.
        AppHarness.waitUntil(() -> more.mArticles.size() == 10);
        more.onLoadMore();
        AppHarness.waitUntil(() -> more.mArticles.size() == 11);
        row((RecyclerView) more.findViewById(R.id.xrecycleview), "第一党支部开展垃圾分类宣传").performClick();
        Intent page = shadowOf(more).getNextStartedActivity();
        assertEquals("第一党支部开展垃圾分类宣传", page.getStringExtra("_title"));

        // the web page screen loads the page that the server serves
        WebViewActivity_ web = Robolectric.buildActivity(WebViewActivity_.class, page).setup().get();
        // Drains the looper so any load the screen posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = web.findViewById(R.id.webView);
        assertEquals(page.getStringExtra("_url"), shadowOf(webView).getLastLoadedUrl());
        // Fetches the same URL directly to check the page's heading. The delimiter \A reads the
        // whole stream as one token.
        try (InputStream in = new URL(page.getStringExtra("_url")).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>第一党支部开展垃圾分类宣传</h1>"));
        }
    }

    @Test
    public void moreArticlesShowTheServerRefusalAndTheMissingReply() {
        // This URL's reply is a refusal, which the screen shows as the re-login toast.
        more(COLUMN.replace("http:", "https:") + "&token=expired");
        AppHarness.waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing stands behind this path, so the empty reply puts 服务器数据错误 into noData.
        MoreArticlesActivity missing = more("http://www.partybuild.example/page/articles/0");
        AppHarness.waitUntil(() -> "服务器数据错误".equals(((TextView) missing.findViewById(R.id.noData)).getText().toString()));
    }

    @Test
    public void repliesWithoutTheirListsShowEmptyPages() {
        // Status 1 but no list: the buffer must still hide and the list stay empty.
        AppHarness.startServer().answer("/mobile/cms/getInfoListByColumn", "{\"status\":1,\"data\":{\"pageCount\":1}}");
        MoreArticlesActivity more = more(COLUMN);
        AppHarness.waitUntil(() -> more.findViewById(R.id.buffer).getVisibility() == View.GONE);
        assertTrue(more.mArticles.isEmpty());

        // Empty nav and picture arrays must still let the home screen show 全部.
        AppHarness.startServer().answer("getappindex", "{\"status\":1,\"data\":{\"appnav\":[],\"apppicture\":[]}}");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppHarness.waitUntil(() -> Screen.texts(main).contains("全部"));
    }

    @Test
    public void shortcutsAreChosenAndReordered() {
        Article.selectedArticleList.clear();
        Article.unselectedArticleList.clear();
        // Seven selected shortcuts fill the selection, so adding an eighth is refused below.
        for (String title : Arrays.asList("走访联系", "精准帮扶", "教育培训", "微心愿", "党员进社区", "政治体检", "信息驿站"))
            Article.selectedArticleList.add(new Article(title, 0));
        Article.unselectedArticleList.add(new Article("党建地图", 0));
        ColumnActivity_ columns = Robolectric.buildActivity(ColumnActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView main = columns.findViewById(R.id.main_column);
        RecyclerView member = columns.findViewById(R.id.member_column);
        TextView edit = columns.findViewById(R.id.edit);

        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        assertEquals(View.VISIBLE, columns.findViewById(R.id.remind).getVisibility());
        row(member, "党建地图").performClick();
        assertEquals("最多选择七个", ShadowToast.getTextOfLatestToast());
        // Removing one frees a slot. The added shortcut goes to index 6, and the removed one goes
        // to index 0 of the unselected list.
        row(main, "走访联系").performClick();
        row(member, "党建地图").performClick();
        assertEquals("党建地图", Article.selectedArticleList.get(6).getMobilevos_title());
        assertEquals("走访联系", Article.unselectedArticleList.get(0).getMobilevos_title());

        // dragging the first shortcut onto the second swaps them
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(ReflectionHelpers.getField(columns
                .getSupportFragmentManager().findFragmentByTag(ColumnFragment.TAG), "mItemTouchHelper"), "mCallback");
        // Forces a layout pass so the first two rows exist as children before the drag.
        row(main, "精准帮扶");
        // 精准帮扶 and 教育培训 trade places, so index 0 becomes 教育培训.
        assertTrue(drag.onMove(main, main.getChildViewHolder(main.getChildAt(0)), main.getChildViewHolder(main.getChildAt(1))));
        assertEquals("教育培训", Article.selectedArticleList.get(0).getMobilevos_title());

        // Removes all but 党建地图. Removing that last one is then refused.
        for (String title : Arrays.asList("精准帮扶", "教育培训", "微心愿", "党员进社区", "政治体检", "信息驿站"))
            row(main, title).performClick();
        row(main, "党建地图").performClick();
        assertEquals("至少选择一个", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Article.selectedArticleList.size());
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
    }

    /**
     * Draws the QR code into the luminance plane of an NV21 frame and feeds it to the screen's
     * preview callback.
     */
    private static QrCodeActivity scan(String text) throws Exception {
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        Camera camera = ReflectionHelpers.getField(qr, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code's side is half the preview height. A 640x480 preview, for example, gives a 240
        // px square placed at x 160, y 120.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 takes w*h luminance bytes plus w*h/2 chroma bytes; the decoder reads only the first
        // w*h.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A white background (255); the code's dark modules are set to 0.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y)) frame[(y + size.height / 4) * size.width + x + size.width / 4] = 0;
        // This needs the activity's callback to be armed at this point.
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
        return qr;
    }

    @Test
    public void scannedLinksOpenTheirPageAndOtherTextIsShown() throws Exception {
        QrCodeActivity link = scan("http://www.partybuild.example/page/articles/3");
        Intent page = shadowOf(link).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.partybuild.example/page/articles/3", page.getStringExtra("_url"));
        // Both kinds of result finish the scanner.
        assertTrue(link.isFinishing());

        QrCodeActivity text = scan("党员活动室");
        assertEquals("扫描结果是：党员活动室", ShadowToast.getTextOfLatestToast());
        assertTrue(text.isFinishing());
    }
}
