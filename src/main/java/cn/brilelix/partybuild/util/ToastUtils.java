package cn.brilelix.partybuild.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Toast.makeText needs a thread with a Looper, so call this from such a thread.
     */
    public static void showShort(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
