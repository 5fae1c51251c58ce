package com.lorravex.customerclient.ui.order;

import com.lorravex.customerclient.widget.OnWheelScrollListener;
import com.lorravex.customerclient.widget.WheelViewNew;

/**
 * When the date wheel stops, stores the chosen date and rebuilds the time slots for it.
 */
class DateWheelListener implements OnWheelScrollListener {
    final SubmitOrderActivity activity;

    DateWheelListener(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingFinished(WheelViewNew wheel) {
        activity.wheelScrolling = false;
        activity.dateIndex = activity.dateWheel.getCurrentItem();
        activity.loadTimeSlots(activity.dateIndex);
    }

    @Override
    public void onScrollingStarted(WheelViewNew wheel) {
        activity.wheelScrolling = true;
    }
}
