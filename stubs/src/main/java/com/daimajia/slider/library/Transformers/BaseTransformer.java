// Stand-in for AndroidImageSlider's BaseTransformer: a page transformer that subclasses fill in.
package com.daimajia.slider.library.Transformers;

import android.view.View;

import com.android.internal.widget.ViewPager;

public abstract class BaseTransformer implements ViewPager.PageTransformer {
    protected abstract void onTransform(View view, float position);

    /**
     * The library first resets the page's alpha, scale and translation, but this stub does not.
     */
    @Override
    public void transformPage(View view, float position) {
        onTransform(view, position);
    }
}
