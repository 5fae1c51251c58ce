/*
 * Makes the crop activity's image view visible when the animation starts, reaching the activity
 * through the CropImageCallback it was built with. The animation end and repeat events are
 * ignored.
 */
package com.lorravex.customerclient.ui.mine;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the loaded picture as its scale-in animation starts.
 */
class CropAnimationListener implements Animation.AnimationListener {
    final CropImageCallback callback;

    CropAnimationListener(CropImageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        callback.activity.cropView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
