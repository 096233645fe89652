// Stand-in for AndroidImageSlider's DescriptionAnimation: it moves a slide's description bar, which the app's slides (DefaultSliderView) do not have, so it leaves them alone.
package com.daimajia.slider.library.Animations;

import android.view.View;

public class DescriptionAnimation implements BaseAnimationInterface {
    @Override
    public void onNextItemAppear(View view) {
    }
}
