/*
 * ViewPager that turns a tap on a partly visible neighbouring page into a page change. It records
 * where the finger went down. On an up within touch slop of that point, it finds the child page
 * under the finger, reads the page's Integer tag as its index and switches to it.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ClipViewPager extends ViewPager {
    private float mDownX;

    public ClipViewPager(Context context) {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // screen coordinates, because the side pages' taps arrive forwarded from the enclosing layout
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getRawX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(ev.getRawX() - mDownX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            View page = pageAt(ev.getRawX(), ev.getRawY());
            // Pages need an Integer tag holding their position. Untagged pages, and taps on the
            // current page, go on to normal handling.
            if (page != null && page.getTag() instanceof Integer && (Integer) page.getTag() != getCurrentItem()) {
                setCurrentItem((Integer) page.getTag());
                // The up becomes a cancel so the tapped page does not also handle it as a click
                // after the switch.
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private View pageAt(float x, float y) {
        int[] loc = new int[2];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getLocationOnScreen(loc);
            if (x >= loc[0] && x < loc[0] + child.getWidth() && y >= loc[1] && y < loc[1] + child.getHeight()) {
                return child;
            }
        }
        return null;
    }
}
