package cn.brilelix.partybuild.net.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.RetrofitUtil;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetHelperTest {
    private final Retrofit retrofit = new RetrofitUtil().setRetrofit();
    private String token;

    @BeforeClass
    public static void startServer() {
        AppHarness.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHarness.stopServer();
    }

    @Before
    public void login() throws Exception {
        AppHarness.login();
        token = AppHarness.token();
    }

    private JSONObject get(String url, Object... keysAndValues) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return new JSONObject(NetHelper.getByFieldMap(url, retrofit, map));
    }

    @Test
    public void getByFieldMapFiltersAndChecksTheToken() throws Exception {
        String url = "http://www.partybuild.example/WebService/AppHandler.ashx?requesttype=informationinn";
        JSONArray notices = get(url, "token", token, "infoType", 1, "pageIndex", 1, "pageSize", 10)
                .getJSONObject("data").getJSONArray("data");
        JSONArray policies = get(url, "token", token, "infoType", 2, "pageIndex", 1, "pageSize", 10)
                .getJSONObject("data").getJSONArray("data");
        assertTrue(notices.length() > 0);
        assertNotEquals(notices.getJSONObject(0).getString("title"), policies.getJSONObject(0).getString("title"));

        JSONObject refused = get(url, "token", "nobody", "infoType", 1);
        assertEquals(0, refused.getInt("status"));
        assertTrue(refused.getString("desc").length() > 0);
    }

    @Test
    public void postByFieldMapChecksThePassword() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("username", AppHarness.USER);
        map.put("password", "wrong");
        JSONObject reply = new JSONObject(NetHelper.postByFieldMap(Constants.login, retrofit, map));
        assertEquals(0, reply.getInt("status"));
        assertTrue(reply.getString("desc").length() > 0);
    }

    @Test
    public void getNoFieldPagesPages() throws Exception {
        String url = "http://www.partybuild.example/mobile/cms/getInfoListByColumn?columnId=1";
        JSONObject first = new JSONObject(NetHelper.getNoFieldPages(url, retrofit, 1, 1)).getJSONObject("data");
        JSONObject second = new JSONObject(NetHelper.getNoFieldPages(url, retrofit, 1, 2)).getJSONObject("data");
        assertEquals(1, first.getJSONArray("data").length());
        assertTrue(first.getInt("pageCount") >= 2);
        assertNotEquals(first.getJSONArray("data").getJSONObject(0).getString("title"),
                second.getJSONArray("data").getJSONObject(0).getString("title"));
    }

    @Test
    public void addContactorVisitSendsTwoPhotosWithTheFields() throws Exception {
        JSONObject visitObject = get("http://www.partybuild.example/WebService/AppHandler.ashx?requesttype=getVisitcontactObject",
                "token", token, "pageIndex", 1, "pageSize", 10).getJSONObject("data").getJSONArray("data").getJSONObject(0);
        File first = File.createTempFile("visit-a", ".png");
        File second = File.createTempFile("visit-b", ".png");
        Files.write(first.toPath(), new byte[]{1, 2, 3});
        Files.write(second.toPath(), new byte[]{4, 5});

        JSONObject added = new JSONObject(NetHelper.addContactorVisit(
                "http://www.partyvisit.example/WebService/AppHandler.ashx?requesttype=addvisitcontact", retrofit,
                Arrays.asList(first, second), token, visitObject.getString("name"), visitObject.getInt("id"),
                "2026-12-01", "城东社区服务中心", 1, "", 0, 1, "门前路灯损坏"));
        assertEquals(1, added.getInt("status"));

        JSONArray records = get("http://party.example/mobile/visit/getVisitRecordPage", "partyVisitId", visitObject.getInt("id"),
                "pageIndex", 1, "pageSize", 50).getJSONObject("data").getJSONArray("data");
        JSONObject record = null;
        for (int i = 0; i < records.length(); i++)
            if ("城东社区服务中心".equals(records.getJSONObject(i).getString("visitAddress"))) record = records.getJSONObject(i);
        JSONObject stored = get("http://front.example/mobile/visit/getVisitRecordById", "visitRecordId", record.getInt("id"))
                .getJSONObject("data");
        assertEquals("门前路灯损坏", stored.getString("problemDetail"));
        assertEquals("2026-12-01", stored.getString("visitDate"));
        JSONArray files = stored.getJSONArray("files");
        assertEquals(2, files.length());
        assertTrue(files.toString().contains(first.getName()) && files.toString().contains(second.getName()));
    }
}
