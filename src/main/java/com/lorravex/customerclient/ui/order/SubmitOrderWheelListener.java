/*
 * Tracks the time wheel: wheelScrolling is true between scroll start and finish. On finish, the
 * wheel's current item becomes timeIndex, and selectedDateTime is rebuilt from dateList at
 * dateIndex, a space, the time entry and ":00". For example, date entry D and time "09:30" give "D
 * 09:30:00".
 */
package com.lorravex.customerclient.ui.order;

import com.lorravex.customerclient.widget.OnWheelScrollListener;
import com.lorravex.customerclient.widget.WheelViewNew;

class SubmitOrderWheelListener implements OnWheelScrollListener {
    final SubmitOrderActivity activity;

    SubmitOrderWheelListener(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingFinished(WheelViewNew wheel) {
        activity.wheelScrolling = false;
        activity.timeIndex = activity.timeWheel.getCurrentItem();
        activity.selectedDateTime = activity.dateList.get(activity.dateIndex) + " " + activity.timeList.get(activity.timeIndex) + ":00";
    }

    @Override
    public void onScrollingStarted(WheelViewNew wheel) {
        activity.wheelScrolling = true;
    }
}
