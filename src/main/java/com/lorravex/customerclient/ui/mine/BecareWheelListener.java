/*
 * Tracks scrolling on the activity's wheel picker. wheelBusy is raised while a scroll runs. When
 * the scroll stops, the selected position is written to both wheelIndex and weightIndex.
 */
package com.lorravex.customerclient.ui.mine;

import com.lorravex.customerclient.ui.home.adapter.TextListAdapter;
import com.lorravex.customerclient.widget.OnWheelScrollListener;
import com.lorravex.customerclient.widget.WheelViewNew;

import java.util.ArrayList;

class BecareWheelListener implements OnWheelScrollListener {

    final BecareActivity activity;

    BecareWheelListener(final BecareActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onScrollingFinished(WheelViewNew wheel) {
        activity.wheelBusy = false;
        // The labels are rebuilt only when wheelBaseValue is 199.
        if (activity.wheelBaseValue == 199) {
            // Starting at index 2 leaves the first two labels untouched. Each later label is reset
            // to its index plus one, so index 5 becomes "6". This clears the suffix from the
            // previous pick before the current item gets it.
            for (int m = 2; m < activity.wheelItems.size(); m++) {
                activity.wheelItems.set(m, m + 1 + "");
            }
            if (activity.wheelCurrentValue == 199) {
                activity.wheelItems.set(activity.wheel.getCurrentItem(), activity.wheelItems.get(activity.wheel.getCurrentItem()) + "岁");
            } else
                activity.wheelItems.set(activity.wheel.getCurrentItem(), activity.wheelItems.get(activity.wheel.getCurrentItem()) + "岁");
            activity.wheelCurrentValue++;
            // A new adapter is set so the wheel redraws with the changed labels.
            activity.wheel.setViewAdapter(new TextListAdapter(activity, activity.wheelItems));
        }
        activity.wheelIndex = activity.wheel.getCurrentItem();
        activity.weightIndex = activity.wheel.getCurrentItem();
    }

    @Override
    public void onScrollingStarted(WheelViewNew wheel) {
        activity.wheelBusy = true;
    }
}
