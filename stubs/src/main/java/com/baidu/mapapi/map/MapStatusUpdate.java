// Stand-in for the Baidu map SDK's MapStatusUpdate: a new centre, or a box to fit the map to.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final LatLng target;
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, LatLngBounds bounds) {
        this.target = target;
        this.bounds = bounds;
    }
}
