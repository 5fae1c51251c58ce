/*
 * Vertical picker that rebuilds its rows from a text adapter whenever the adapter, the visible row
 * count or the current item changes. It takes touch input away from its children and turns drags
 * into whole-row steps. Those steps go through setCurrentItem, which clamps the index, rebuilds
 * the rows and notifies the change listeners. Scroll listeners hear only the start and the end of
 * a gesture. Each rebuild creates new row views, passing no view to reuse.
 */
package com.lorravex.customerclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lorravex.customerclient.ui.order.adapter.BaseTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: shows visibleItems rows with the current item in the middle; a drag of one row
 * height moves the current item by one.
 */
public class WheelViewNew extends LinearLayout {
    private BaseTextAdapter adapter;
    /**
     * The default is five rows. An odd count keeps the current item centred, because rebuild
     * starts visibleItems / 2 rows above it.
     */
    private int visibleItems = 5;
    private int currentItem;
    /**
     * The touch y where the part of the drag not yet applied begins. It moves on by whole rows
     * only, so leftover movement carries over to the next move event.
     */
    private float lastY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public interface OnWheelChangedListener {
        void onChanged(WheelViewNew wheel, int oldValue, int newValue);
    }

    public WheelViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setViewAdapter(BaseTextAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Out-of-range indexes are clamped; listeners hear only real changes. */
    public void setCurrentItem(int index) {
        // With no adapter or no items the call does nothing, and currentItem stays as it was.
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // With 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, adapter.getItemCount() - 1));
        int old = currentItem;
        currentItem = index;
        rebuild();
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /**
     * Lays out visibleItems rows starting visibleItems / 2 above currentItem. Positions before the
     * first item or past the last are filled with an invisible copy of row 0, so they still take
     * space and keep the current row centred. For example, currentItem 0 with 5 visible rows gives
     * two hidden rows, then rows 0, 1 and 2.
     */
    private void rebuild() {
        removeAllViews();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int first = currentItem - visibleItems / 2;
        for (int i = first; i < first + visibleItems; i++) {
            boolean real = i >= 0 && i < adapter.getItemCount();
            View row = adapter.getItemView(real ? i : 0, null, this);
            row.setVisibility(real ? VISIBLE : INVISIBLE);
            // Only the current row is fully opaque; the rows around it are dimmed to 40%.
            row.setAlpha(i == currentItem ? 1f : 0.4f);
            addView(row);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every touch means the rows never receive touch events, and the wheel
        // handles all gestures itself.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Row height is the view height shared among the visible rows. It is kept at least 1 so
        // the division below cannot divide by zero before layout.
        int rowHeight = Math.max(1, getHeight() / Math.max(1, visibleItems));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up 130 px with 50 px rows gives 2, because the cast drops the fraction.
                // lastY moves by 100 and the current item advances by two, while the leftover 30
                // px counts toward the next step. Dragging down gives negative steps.
                int rows = (int) ((lastY - ev.getY()) / rowHeight);
                if (rows != 0) {
                    lastY -= rows * rowHeight;
                    setCurrentItem(currentItem + rows);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
