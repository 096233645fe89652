/*
 * Tints the given activity's status bar with the theme's dark primary colour, optionally with a
 * chosen alpha. Both setters resolve the colour and pass it to compat, which applies it only on
 * Lollipop or later.
 */
package cn.brilelix.partybuild.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import cn.brilelix.partybuild.R;

public class StausBarHelper {
    private static final int INVALID_VAL = -1;
    public static final int COLOR_ALPHA = 255;
    private Activity c;

    public StausBarHelper(Activity c) {
        this.c = c;
    }

    public void setStausBar() {
        int color = ContextCompat.getColor(c, R.color.colorPrimaryDark);
        compat(color);
    }
    /**
     * Alpha runs from 0 to 255 and replaces the colour's own alpha, so 128 gives a
     * half-transparent bar in the same hue.
     */
    public void setStausBar(int alpha) {
        int color = ContextCompat.getColor(c, R.color.colorPrimaryDark);
        int alphacolor = Color.argb(alpha,Color.red(color),Color.green(color),Color.blue(color));
        compat(alphacolor);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void compat(int statusColor) {
        // The version check guards the Lollipop-only setStatusBarColor call, and a colour equal to
        // INVALID_VAL is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && statusColor != INVALID_VAL) {
            c.getWindow().setStatusBarColor(statusColor);
        }
    }
}
