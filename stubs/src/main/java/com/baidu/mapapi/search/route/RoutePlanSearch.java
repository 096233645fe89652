// Stand-in for the Baidu map SDK's RoutePlanSearch: routes run straight between the two points (driving: via the corner), answered on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        LatLng s = option.from.location;
        LatLng e = option.to.location;
        // The SDK follows roads, but here a driving route goes east or west along the start's
        // latitude to the end's longitude, then north or south to the end.
        result.routeLines.add(new DrivingRouteLine(RouteNode.location(s), RouteNode.location(e),
                steps(s, new LatLng(s.latitude, e.longitude), e)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult();
        LatLng s = option.from.location;
        LatLng e = option.to.location;
        result.routeLines.add(new TransitRouteLine(RouteNode.location(s), RouteNode.location(e), steps(s, e)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTransitRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    // One step between each pair of consecutive points.
    private static List<RouteStep> steps(LatLng... points) {
        List<RouteStep> steps = new ArrayList<>();
        for (int i = 1; i < points.length; i++) {
            steps.add(new RouteStep(Arrays.asList(points[i - 1], points[i])));
        }
        return steps;
    }
}
