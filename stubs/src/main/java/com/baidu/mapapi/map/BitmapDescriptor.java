// Stand-in for the Baidu map SDK's BitmapDescriptor: the colour of a marker's dot.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }
}
