/*
 * A focusable popup holding the given content view, dismissed by a touch outside it, with a
 * transparent background so nothing shows behind the content.
 */
package cn.brilelix.partybuild.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class ViewPopupWindow extends PopupWindow {
    public ViewPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
