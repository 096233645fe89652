// Stand-in for the Baidu map SDK's RouteStep: one leg of a route, as the points it passes.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteStep {
    private final List<LatLng> wayPoints;

    public RouteStep(List<LatLng> wayPoints) {
        this.wayPoints = wayPoints;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
