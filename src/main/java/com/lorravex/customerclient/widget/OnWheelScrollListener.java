package com.lorravex.customerclient.widget;

/**
 * Told when the user starts and stops dragging a wheel.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelViewNew wheel);

    void onScrollingFinished(WheelViewNew wheel);
}
