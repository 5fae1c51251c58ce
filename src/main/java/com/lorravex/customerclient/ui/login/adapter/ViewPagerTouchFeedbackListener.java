/*
 * Gives a guide button press feedback: on touch down the TextView takes the pressed text style and
 * briefly fades, and on touch up it returns to the normal style. Styles are resolved with the
 * adapter's pager context. Because onTouch returns false, the event keeps propagating, so click
 * listeners on the same view still fire.
 */
package com.lorravex.customerclient.ui.login.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.lorravex.customerclient.R;

class ViewPagerTouchFeedbackListener implements View.OnTouchListener {
    final ViewPagerAdapter adapter;

    ViewPagerTouchFeedbackListener(ViewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The touched view is cast to TextView without a check, so attaching this listener to any
     * other view type throws ClassCastException here.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        TextView textView = (TextView) view;
        switch (motionEvent.getAction()) {
            // ACTION_DOWN: pressed style plus a 500 ms fade to 90% alpha, which ends
            // back at full opacity.
            case MotionEvent.ACTION_DOWN:
                textView.setTextAppearance(this.adapter.pager.getContext(), R.style.GuideButtonPressed);
                AnimationSet set = new AnimationSet(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.9f);
                alphaAnimation.setDuration(500);
                set.addAnimation(alphaAnimation);
                textView.startAnimation(set);
                break;
            // ACTION_UP; other actions leave the style unchanged.
            case MotionEvent.ACTION_UP:
                textView.setTextAppearance(this.adapter.pager.getContext(), R.style.GuideButtonNormal);
                break;
        }
        return false;
    }
}
