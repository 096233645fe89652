// Stand-in for the Baidu map SDK's Projection: a plain linear projection around the map's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        // Both axes share one scale, and latitude gets no Mercator stretch as in the SDK.
        return new Point((int) Math.round(map.view.getWidth() / 2.0 + (latLng.longitude - map.center.longitude) * map.scale),
                (int) Math.round(map.view.getHeight() / 2.0 - (latLng.latitude - map.center.latitude) * map.scale));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(map.center.latitude - (point.y - map.view.getHeight() / 2.0) / map.scale,
                map.center.longitude + (point.x - map.view.getWidth() / 2.0) / map.scale);
    }
}
