/*
 * Empty Animation.AnimationListener, so a caller can subclass it and override only the callbacks
 * it needs.
 */
package cn.brilelix.partybuild.commoninterface;

import android.view.animation.Animation;

public class AnimationListenerImpl implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
