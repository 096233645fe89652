/*
 * Converts dp to pixels by screen density, rounded to the nearest pixel: 10dp at density 2.0 gives
 * 20.
 */
package cn.brilelix.partybuild.util;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }
}
