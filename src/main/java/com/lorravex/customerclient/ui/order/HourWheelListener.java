/*
 * Sets the order activity's shared wheelScrolling flag while the hour wheel moves and clears it
 * when the wheel stops. Unlike the date wheel's listener, it reloads no time slots.
 */
package com.lorravex.customerclient.ui.order;

import com.lorravex.customerclient.widget.OnWheelScrollListener;
import com.lorravex.customerclient.widget.WheelViewNew;

/**
 * Tracks whether the hour wheel is scrolling.
 */
class HourWheelListener implements OnWheelScrollListener {
    final SubmitOrderActivity activity;

    HourWheelListener(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingFinished(WheelViewNew wheel) {
        activity.wheelScrolling = false;
    }

    @Override
    public void onScrollingStarted(WheelViewNew wheel) {
        activity.wheelScrolling = true;
    }
}
