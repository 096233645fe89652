/*
 * Robolectric tests for the party map: organisation markers loaded from the server, a name search
 * over them, the info window a marker tap opens, the details page and route drawing to an
 * organisation. The device location comes from the "baidu.location" system property, set before
 * each test and cleared after. One test runs without it to check the location error. Routes are
 * read back from the map's overlay list by reflection, taking the points of its first polyline.
 */
package cn.brilelix.partybuild.map;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.brilelix.partybuild.AppHarness;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.data.map.MarkOrgan;

import static cn.brilelix.partybuild.Screen.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartyMapTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.login();
        // Routes start at this location: the route test expects their first point at latitude
        // 31.87.
        System.setProperty("baidu.location", "31.8700,117.2800,城东路1号,合肥市");
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so the location is cleared to keep it from reaching the
        // next test.
        System.clearProperty("baidu.location");
        AppHarness.stopServer();
    }

    private static MarkerMapActivity openMap() {
        return start(MarkerMapActivity_.class, "_title", "党建地图");
    }

    // taps the map where the organisation's marker stands; returns the info window it opens
    private static View tapMarker(MarkerMapActivity map, MarkOrgan organ) {
        MapView mapView = map.findViewById(R.id.mapView);
        // The organisation's y position is the latitude and x the longitude; the map's projection
        // turns them into the screen point to tap.
        Point p = map.mBaiduMap.getProjection().toScreenLocation(
                new LatLng(Double.valueOf(organ.getYPosition()), Double.valueOf(organ.getXPosition())));
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on the marker.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        return mapView.getChildAt(0);
    }

    @Test
    public void organisationsAreMarkedSearchedAndOpenTheirDetails() {
        MarkerMapActivity map = openMap();
        AppHarness.waitUntil(() -> map.mShowMarkOrganList.size() == 3);
        ((EditText) map.findViewById(R.id.name)).setText("长青街");
        map.findViewById(R.id.search).performClick();
        // The search filters the loaded list at once, so no wait is needed; "长青街" matches one of
        // the three organisations.
        assertEquals(1, map.mShowMarkOrganList.size());
        MarkOrgan organ = map.mShowMarkOrganList.get(0);

        View info = tapMarker(map, organ);
        assertEquals("城东社区第二党支部", ((TextView) info.findViewById(R.id.name)).getText().toString());
        assertEquals("长青街16号", ((TextView) info.findViewById(R.id.address)).getText().toString());
        info.performClick();
        Intent details = shadowOf(map).getNextStartedActivity();
        assertEquals(PartyOrganDetailsActivity_.class.getName(), details.getComponent().getClassName());

        PartyOrganDetailsActivity page = Robolectric.buildActivity(PartyOrganDetailsActivity_.class, details).setup().get();
        assertEquals("党员39名。", page.synopsis.getText().toString());
        // The call permission is granted before the phone click, which then starts an ACTION_CALL
        // intent for the organisation's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.phone.performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0551-60000003", call.getData().toString());
        // A click on the address opens the route screen with the whole organisation as a
        // serializable extra.
        page.address.performClick();
        Intent route = shadowOf(page).getNextStartedActivity();
        assertEquals(TrafficMapActivity_.class.getName(), route.getComponent().getClassName());
        assertEquals("长青街16号", ((MarkOrgan) route.getSerializableExtra("markOrgan")).getAddress());
    }

    @Test
    public void mapWithoutAServerReplyShowsTheServerError() {
        AppHarness.stopServer();
        openMap();
        AppHarness.waitUntil(() -> "服务器连接错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed load the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOrganisationWithoutAddressAndAReplyWithoutData() {
        // A reply with one organisation that has no address: it is loaded onto the map, but the
        // street search then leaves the list empty.
        AppHarness.startServer().answer("/mobile/partyMap/getMarkOrganList",
                "{\"statu\":0,\"data\":[{\"name\":\"城东社区党委\",\"xPosition\":\"117.29\",\"yPosition\":\"31.86\"}]}");
        MarkerMapActivity map = openMap();
        AppHarness.waitUntil(() -> map.mShowMarkOrganList.size() == 1);
        ((EditText) map.findViewById(R.id.name)).setText("长青街");
        map.findViewById(R.id.search).performClick();
        assertTrue(map.mShowMarkOrganList.isEmpty());

        // A reply without any data still ends with the dialog closed.
        AppHarness.startServer().answer("/mobile/partyMap/getMarkOrganList", "{\"statu\":0}");
        openMap();
        AppHarness.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static List<LatLng> route(TrafficMapActivity traffic) {
        // overlays is a field of the map object read by reflection; the first Polyline among them
        // is the drawn route, and with no polyline the result is an empty list.
        for (Overlay o : (List<Overlay>) ReflectionHelpers.getField(traffic.mBaiduMap, "overlays"))
            if (o instanceof Polyline) return ((Polyline) o).getPoints();
        return new ArrayList<>();
    }

    @Test
    public void routesRunFromTheLocationToTheOrganisation() {
        MarkerMapActivity map = openMap();
        AppHarness.waitUntil(() -> map.mShowMarkOrganList.size() == 3);
        MarkOrgan organ = map.mShowMarkOrganList.get(0);
        Intent intent = new Intent(map, TrafficMapActivity_.class).putExtra("markOrgan", organ);
        TrafficMapActivity traffic = Robolectric.buildActivity(TrafficMapActivity_.class, intent).setup().get();
        // The default route has two points, from the location to the organisation.
        AppHarness.waitUntil(() -> route(traffic).size() == 2);
        LatLng end = new LatLng(Double.valueOf(organ.getYPosition()), Double.valueOf(organ.getXPosition()));
        assertEquals(31.87, route(traffic).get(0).latitude, 1e-9);
        assertEquals(end.longitude, route(traffic).get(1).longitude, 1e-9);
        assertEquals("城东路88号社区党群服务中心", traffic.endPoint.getText().toString());

        traffic.findViewById(R.id.drive).performClick();
        AppHarness.waitUntil(() -> route(traffic).size() > 2); // driving turns at a corner
        // Switching swaps the ends, so the end point reads "我的位置" and the transit route's second
        // point lands on the location's latitude, 31.87.
        traffic.findViewById(R.id.switchAddress).performClick();
        assertEquals("我的位置", traffic.endPoint.getText().toString());
        traffic.findViewById(R.id.transit).performClick();
        AppHarness.waitUntil(() -> route(traffic).size() == 2 && route(traffic).get(1).latitude == 31.87);
    }

    @Test
    public void routeWithoutALocationFixSaysSo() {
        System.clearProperty("baidu.location");
        // Started without an intent, so there is no organisation extra; with the location property
        // cleared, a driving request shows the location error toast and draws no polyline.
        TrafficMapActivity traffic = Robolectric.buildActivity(TrafficMapActivity_.class).setup().get();
        traffic.findViewById(R.id.drive).performClick();
        AppHarness.waitUntil(() -> "定位出现错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(route(traffic).isEmpty());
    }
}
