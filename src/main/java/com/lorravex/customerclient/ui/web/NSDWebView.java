/*
 * A WebView that claims a touch gesture for itself once the finger has moved more than 10 pixels
 * vertically, unless the latest overscroll reported the content clamped at its vertical edge.
 * onOverScrolled records that clamp state and onInterceptTouchEvent reads it, and both flags are
 * reset when each gesture goes down.
 */
package com.lorravex.customerclient.ui.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NSDWebView extends WebView implements ScrollTarget {

    private boolean isDragging;
    private float touchStartY;
    /**
     * Copied from the clampedY argument of the latest onOverScrolled call; true means vertical
     * scrolling hit a limit.
     */
    private boolean clampedY;

    public NSDWebView(Context context) {
        super(context);
    }

    public NSDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NSDWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = clampedY = false;
                touchStartY =event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at y 200 and a move to y 213 gives a distance of 13, above 10, so
                // the gesture is claimed as long as clampedY is false.
                if (!isDragging && Math.abs(touchStartY - event.getY()) > 10)
                    if (!clampedY)
                        isDragging = true;
        }
        return  super.onInterceptTouchEvent(event) || isDragging;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        this.clampedY = clampedY;
    }
}
