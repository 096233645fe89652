// Stand-in for AndroidImageSlider's BaseAnimationInterface: run on a slide when it becomes the current one.
package com.daimajia.slider.library.Animations;

import android.view.View;

public interface BaseAnimationInterface {
    void onNextItemAppear(View view);
}
