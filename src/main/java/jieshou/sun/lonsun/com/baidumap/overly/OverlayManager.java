/*
 * Base for groups of map overlays built from a list of options. A subclass supplies
 * getOverlayOptions, addToMap adds each option to the map and keeps the overlay it returns,
 * removeFromMap takes exactly those off again, and zoomToSpan fits the camera to them. The kept
 * list is the shared state, so zoomToSpan only sees what the last addToMap drew. The static
 * routeOptions builds the options for a route line for the route subclasses.
 */
package jieshou.sun.lonsun.com.baidumap.overly;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {
    private final BaiduMap mBaiduMap;
    private final List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        // Clearing first means a second addToMap redraws the overlays rather than doubling them.
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        // A null list draws nothing, and the map is left without any of this manager's overlays.
        if (options != null) {
            for (OverlayOptions option : options) {
                mOverlayList.add(mBaiduMap.addOverlay(option));
            }
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    public void zoomToSpan() {
        // With nothing drawn there are no points to include, so the camera stays where it is
        // instead of being given empty bounds.
        if (mOverlayList.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : mOverlayList) {
            // Only markers and polylines add points, so overlays of any other kind are left out of
            // the span.
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
            } else if (overlay instanceof Polyline) {
                for (LatLng point : ((Polyline) overlay).getPoints()) {
                    builder.include(point);
                }
            }
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    // A route drawn as a green start dot, a red end dot and the line through all its steps.
    static List<OverlayOptions> routeOptions(RouteLine route) {
        List<OverlayOptions> options = new ArrayList<>();
        List<LatLng> points = new ArrayList<>();
        for (RouteStep step : route.getAllStep()) {
            points.addAll(step.getWayPoints());
        }
        // A line needs at least two points, so a route whose steps give fewer gets only the two
        // markers.
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).color(Color.argb(178, 0, 78, 255)).width(10));
        }
        options.add(new MarkerOptions().position(route.getStarting().getLocation())
                .icon(BitmapDescriptorFactory.fromColor(Color.rgb(0, 160, 60))).zIndex(10));
        options.add(new MarkerOptions().position(route.getTerminal().getLocation())
                .icon(BitmapDescriptorFactory.fromColor(Color.RED)).zIndex(10));
        return options;
    }
}
