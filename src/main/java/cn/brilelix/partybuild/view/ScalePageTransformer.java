/*
 * Shrinks pages as they move off-centre. The centred page is full size, a page one position or
 * more away is at 85 percent, and a page halfway across is at 92.5 percent.
 */
package cn.brilelix.partybuild.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(Math.abs(position), 1f);
        float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - distance);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
