// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: marker images from a resource, or a plain coloured dot.
package com.baidu.mapapi.map;

import android.graphics.Color;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, Color.RED);
    }

    public static BitmapDescriptor fromColor(int color) {
        return new BitmapDescriptor(0, color);
    }
}
