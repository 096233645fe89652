// Stand-in for AndroidImageSlider's DescriptionAnimation: slides a new slide's description bar up; like the real one, it leaves slides without one (DefaultSliderView) alone.
package com.daimajia.slider.library.Animations;

import android.view.View;

public class DescriptionAnimation implements BaseAnimationInterface {
    @Override
    public void onNextItemAppear(View view) {
        View description = view.findViewWithTag("description_layout");
        if (description != null) {
            description.setTranslationY(description.getHeight());
            description.animate().translationY(0).setDuration(400);
        }
    }
}
