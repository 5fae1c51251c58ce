/*
 * Reacts to load events from CropActivity's transform image view. Once the image loads, the crop
 * view plays the scale-in animation, with a CropAnimationListener observing it. A load error is
 * passed to the activity's onCropError before the activity closes. Scale changes are ignored.
 */
package com.lorravex.customerclient.ui.mine;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.view.cropimage.view.TransformImageView;

class CropImageCallback implements TransformImageView.TransformListener{
    final CropActivity activity;

    CropImageCallback(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess() {
        Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.tran_scale_in);
        anim.setAnimationListener(new CropAnimationListener(CropImageCallback.this));
        activity.cropView.startAnimation(anim);
    }

    @Override
    public void onLoadError(Exception e) {
        activity.onCropError(e);
        activity.finish();
    }

    @Override
    public void onScale(float currentScale) {

    }
}
