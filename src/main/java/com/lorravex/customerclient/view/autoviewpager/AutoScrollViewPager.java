/*
 * Posts itself to a handler as a Runnable. startAutoScroll schedules run after the interval, and
 * each run moves one page with animation and schedules the next. At the last page it wraps to page
 * 0 only in border mode 1; any other mode stops rescheduling. stopAutoScroll clears the flag and
 * the pending run.
 */
package com.lorravex.customerclient.view.autoviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves to the next page every interval while auto scroll runs. Slide border mode 1
 * (cycle) goes back to the first page after the last one.
 */
public class AutoScrollViewPager extends ViewPager implements Runnable {
    private final Handler handler = new Handler();
    private long interval;
    private int slideBorderMode;
    private boolean autoScroll;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing the pending run first keeps repeated starts from queuing several runs, which
        // would page faster than the interval.
        handler.removeCallbacks(this);
        handler.postDelayed(this, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Returns without rescheduling, so after no adapter or fewer than two pages, scrolling
        // stays off until startAutoScroll is called again.
        if (!autoScroll || getAdapter() == null || getAdapter().getCount() < 2) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= getAdapter().getCount()) {
            // With 4 pages on page 3, next is 4. Mode 1 wraps to page 0; any other mode stops.
            if (slideBorderMode != 1) {
                return;
            }
            next = 0;
        }
        setCurrentItem(next, true);
        handler.postDelayed(this, interval);
    }
}
