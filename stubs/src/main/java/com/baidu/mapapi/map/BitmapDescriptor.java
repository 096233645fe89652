// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image, or a coloured dot when it has none.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final int resId;
    final int color;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, int color) {
        this.resId = resId;
        this.color = color;
    }

    Bitmap getBitmap(Context context) {
        if (bitmap == null && resId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }
}
