// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: marker images as a plain coloured dot.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromColor(int color) {
        return new BitmapDescriptor(color);
    }
}
