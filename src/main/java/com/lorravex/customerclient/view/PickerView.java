/*
 * Turns a ListView into a wheel picker. visibleCount rows are shown, the row at the vertical
 * center is the selection, and rows further from the center are faded and pushed back in depth.
 * DataHolder holds the items and adapter, and SelectionHelper maps between the centered row and an
 * item index. ChildAnimator re-applies row transforms after layout and scroll, and TouchHandler
 * measures release velocity to end each gesture with a snapping smooth scroll. Every scroll change
 * recomputes the centered index and notifies OnSelectListener only when it differs from the last
 * one reported. In infinite mode, list rows wrap onto items by modulo.
 */
package com.lorravex.customerclient.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class PickerView extends ListView {

    //Flags/States
    boolean infinite = false;
    /**
     * onMeasure gives each row the view height divided by this count, and outside infinite mode
     * getPosition treats the first visibleCount / 2 rows as lying before item 0.
     */
    int visibleCount = 5;

    //Helper Classes
    private SelectionHelper selectionHelper = new SelectionHelper();
    private DataHolder dataHolder = new DataHolder();
    private TouchHandler touchHandler = new TouchHandler();

    //Draw Handler
    private ChildAnimator childAnimator = new ChildAnimator();
    private Paint dividerPaint = new Paint();

    private OnSelectListener listener;
    /**
     * refreshData sets this to -1, so the first scroll after new data reports even index 0.
     */
    private int selectedPosition;

    public PickerView(Context context) {
        super(context);
        initView();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Reports only on a change, so repeated scroll callbacks inside the same centered row notify
     * once; with no listener, nothing is tracked.
     */
    private void dispatchSelectChanged() {
        if (listener != null) {
            int newPosition = selectionHelper.getSelectedIndex();
            if (selectedPosition != newPosition) {
                selectedPosition = newPosition;
                listener.onSelected(newPosition, selectionHelper.getSelectedItem());
            }
        }
    }

    /**
     * Text size is half the row height in pixels; a height of 0 or less, as before measurement,
     * leaves the row untouched.
     */
    static void setItemHeight(TextView textView, int height) {
        if (height > 0) {
            textView.getLayoutParams().height = height;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.5f);
        }
    }

    /**
     * Selection of item 0 runs in a posted Runnable, so it takes effect after the pending layout
     * rather than immediately.
     */
    private void refreshData() {
        dataHolder.adapter.notifyDataSetChanged();
        selectionHelper.selectPosition(0);
        selectedPosition = -1;
    }

    //Initialization
    public void initView() {
        setDivider(null);
        getSelector().setAlpha(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setAdapter(dataHolder.adapter);
    }

    /**
     * infinite is set before refreshData so that selectPosition computes the wrapped start row.
     */
    public void setDataLoop(List<?> dataList, boolean infinite) {
        dataHolder.setItems(dataList);
        this.infinite = infinite;
        refreshData();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        int middle = getHeight() / 2;
        // half of an item's height, rounded down to an even number
        int halfItemHeight = middle / visibleCount / 2 * 2;
        dividerPaint.setColor(Color.GRAY);
        dividerPaint.setStrokeWidth(halfItemHeight / 15);
        dividerPaint.setAlpha(128);
        // With height 500 and 5 rows, halfItemHeight is 50, so the lines sit at 200 and 300 around
        // the 100-pixel center row, with a stroke of 50 / 15 = 3 pixels.
        float topLine = middle - halfItemHeight;
        canvas.drawLine(0, topLine, width, topLine, dividerPaint);
        float bottomLine = middle + halfItemHeight;
        canvas.drawLine(0, bottomLine, width, bottomLine, dividerPaint);
    }

    //Getters
    public Object getSelected() {
        return selectionHelper.getSelectedItem();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a changed layout re-applies transforms here; scrolling re-applies them in
        // onScrollChanged.
        if (changed) {
            childAnimator.updateChildTransforms();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Rows are sized before super measures them, e.g. 500 / 5 = 100 pixels each; only rows
        // already attached are resized here.
        int itemHeight = heightSize / visibleCount;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            PickerView.setItemHeight((TextView) getChildAt(i), itemHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        childAnimator.updateChildTransforms();
        dispatchSelectChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Velocity is sampled before ListView consumes the event, so the tracker sees the up event
        // that schedules the fling.
        touchHandler.trackVelocity(ev);
        return super.onTouchEvent(ev);
    }

    public interface OnSelectListener {
        void onSelected(int selectedIndex, Object item);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        selectionHelper.selectPosition(position);
    }

    public void setData(List<?> data) {
        setDataLoop(data, false);
    }

    //Child Animator
    private class ChildAnimator {

        /**
         * Reuses the WheelAnimation already on the child instead of allocating one per scroll,
         * then restarts it with the new offset.
         */
        private void applyWheelTransform(View child, float offset) {
            Animation animation = child.getAnimation();
            WheelAnimation anim = (animation instanceof WheelAnimation)
                    ? (WheelAnimation) animation : new WheelAnimation();
            anim.bind(child, offset);
            child.startAnimation(anim);
        }

        public void updateChildTransforms() {
            float viewCenter = (float) (getHeight() / 2);
            if (viewCenter > 0) {
                for (int i = 0, count = getChildCount(); i < count; i++) {
                    View child = getChildAt(i);
                    float childCenter = child.getTop() + child.getHeight() / 2;
                    // The offset is the row center's distance from the view center as a fraction
                    // of half the height, clamped to ±0.8; for height 500 and a row center at 400
                    // it is (400 - 250) / 250 = 0.6.
                    float childOffset = (childCenter - viewCenter) / viewCenter;
                    childOffset = Math.max(-0.8f, Math.min(0.8f, childOffset));
                    applyWheelTransform(child, childOffset);
                }
            }
        }

        // Wheel Animation
        private class WheelAnimation extends Animation {
            private View target;
            private float offset;
            protected Camera camera = new Camera();

            public WheelAnimation bind(View target, float offset) {
                this.target = target;
                this.offset = offset;
                return this;
            }

            @Override
            public void initialize(
                    int width, int height, int parentWidth, int parentHeight) {
                super.initialize(width, height, parentWidth, parentHeight);
                // Filling before and after keeps the transform applied outside the animation's
                // run, so rows stay faded and set back between scrolls.
                setFillBefore(true);
                setFillAfter(true);
            }

            @Override
            protected void applyTransformation(
                    float interpolatedTime, Transformation transformation) {
                // Opacity falls linearly with the offset; the clamp keeps edge rows at 0.2 or
                // more.
                target.setAlpha(1f - Math.abs(offset));
                float viewCenter = (float) (getHeight() / 2);
                // Depth grows with vertical distance Y against d, which is five half-heights; for
                // a half-height of 250 and offset 0.8, Y = 200 and d = 1250. That gives depth ≈
                // (1265.9 - 1250) × cos(atan(0.16)) ≈ 15.7 along the camera Z axis, while the
                // center row gets 0.
                float Y = offset * viewCenter;
                float d = 5 * viewCenter;
                double radiux = Math.atan(Y / d);
                double depth = (Math.sqrt(Math.pow(Y, 2) + Math.pow(d, 2)) - d) * Math.cos(radiux);
                Matrix matrix = transformation.getMatrix();
                camera.save();
                camera.translate(0, 0, (float) depth);
                camera.getMatrix(matrix);
                camera.restore();
                int centerX = target.getWidth() / 2;
                int centerY = target.getHeight() / 2;
                // The pre and post translations make the camera matrix act about the row's center
                // instead of its top-left corner.
                matrix.preTranslate(-centerX, -centerY);
                matrix.postTranslate(centerX, centerY);
            }
        }
    }

    //Dataset//Adapter
    class DataHolder {
        List<?> items;
        public BaseAdapter adapter = new PickerAdapter(this);

        private DataHolder() {}

        PickerView picker() {
            return PickerView.this;
        }

        public int getItemCount() {
            return hasItems() ? items.size() : 0;
        }

        /**
         * Example with 10 items and 5 rows, not infinite: row 2 maps to item 0, row 0 maps to -2,
         * and limit clamps that to 0; with no items the result is -1.
         */
        public int getPosition(int position, boolean limit) {
            if (hasItems()) {
                int realPosition = infinite ? position % getItemCount()
                        : position - visibleCount / 2;
                if (limit) {
                    return Math.max(0, Math.min(realPosition, getItemCount() - 1));
                }
                return realPosition;
            } else
                return -1;
        }

        public void setItems(List<?> dataList) {
            items = dataList;
        }

        public boolean hasItems() {
            return items != null && items.size() > 0;
        }
    }

    private class TouchHandler {
        /**
         * A synthetic ACTION_CANCEL makes ListView drop its current touch handling before the
         * programmatic scroll; the event is recycled after dispatch.
         */
        private void cancelTouch() {
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
            PickerView.this.dispatchTouchEvent(event);
            event.recycle();
        }

        private VelocityTracker velocityTracker;

        private void trackVelocity(MotionEvent event) {
            switch (event.getAction()) {
                // Falls through into ACTION_MOVE so the down event is also recorded in the new
                // tracker.
                case MotionEvent.ACTION_DOWN:
                    if (velocityTracker != null)
                        velocityTracker.recycle();
                    velocityTracker = VelocityTracker.obtain();
                case MotionEvent.ACTION_MOVE:
                    velocityTracker.addMovement(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // Velocity is in pixels per 100 ms; the fling is posted 50 ms later instead of
                    // running inside the touch event.
                    velocityTracker.computeCurrentVelocity(100);
                    float velocity = velocityTracker.getYVelocity();
                    scheduleFling(velocity);
                    velocityTracker.recycle();
                    velocityTracker = null;
            }
        }

        private void scheduleFling(final float velocity) {
            PickerView.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fling(velocity);
                }
            }, 50);
        }

        private void fling(float velocity) {
            View firstChild = PickerView.this.getChildAt(0);
            if (firstChild == null)
                return;
            int scrollY = firstChild.getTop();
            int itemHeight = firstChild.getHeight();
            // In infinite mode the bounds are effectively open. Otherwise they come from the
            // adapter count minus the visible rows, with a 5-pixel margin at each end, and a fling
            // starting outside them is dropped.
            int minY = -1073741823;
            int maxY = 1073741823;
            int initialY = -scrollY;
            if (!PickerView.this.infinite) {
                maxY = (dataHolder.adapter.getCount() - visibleCount) * itemHeight - 1 * 5;
                initialY = getFirstVisiblePosition() * itemHeight - scrollY;
                if (initialY < 1 * 5 || initialY > maxY)
                    return;
                minY = 1 * 5;
            }

            // Distance grows with velocity squared over item height and is truncated to whole
            // rows; for item height 100 and velocity -200, d = 200 × 2 × 0.8 = 320 and deltaY =
            // 300.
            float d = -velocity * Math.abs(velocity / itemHeight) * 0.8f;
            int deltaY = (int) d / itemHeight * itemHeight;
            int smoothY;
            int duration;
            if (Math.abs(deltaY) > 0) {
                // Adds the first row's partial offset (scrollY is zero or negative) to snap to a
                // row edge, plus one more row for a positive delta, then clamps within the bounds.
                // Unless f is clamped, the duration works out to 5 × itemHeight with a minimum of
                // 300.
                smoothY = Math.max(Math.min(deltaY < 0 ? deltaY + scrollY : deltaY
                        + itemHeight + scrollY, maxY - initialY), minY - initialY);
                float f = Math.max(0.5f, Math.min(5f,
                        Math.abs(itemHeight * 5f / smoothY)));
                duration = (int) Math.max(300, Math.abs(smoothY) * f);
            } else {
                // Too slow for a whole row, so it snaps to the nearer edge, either back by scrollY
                // or forward by the rest of the row, at 20 ms per pixel.
                smoothY = scrollY >= -itemHeight / 2 ? scrollY : scrollY + itemHeight;
                duration = 20 * Math.abs(smoothY);
            }
            // Cancelling first keeps ListView's own touch scrolling from fighting the smooth
            // scroll.
            cancelTouch();
            PickerView.this.smoothScrollBy(smoothY, duration);
        }
    }

    /**
     * Helper
     */
    private class SelectionHelper {
        private int getCenterPosition() {
            int firstPosition = getFirstVisiblePosition();
            View child = getChildAt(0);
            // If the first row is more than half scrolled off the top, the next row counts as
            // first, so the center row is the one whose middle is nearest the center.
            if (child != null && child.getTop() < -child.getHeight() / 2) {
                firstPosition += 1;
            }
            return firstPosition + visibleCount / 2;
        }

        public int getSelectedIndex() {
            return dataHolder.getPosition(getCenterPosition(), true);
        }

        public void selectPosition(int index) {
            if (dataHolder.hasItems()) {
                int count = dataHolder.getItemCount();
                index = Math.max(0, Math.min(index, count - 1));
                // In infinite mode, with 10 items, 5 rows and index 3, the target is 536870910 + 3
                // - 2 = 536870911 as the top row. The center row is then 536870913, which is 3 mod
                // 10; outside infinite mode the index as top row centers the same item after
                // getPosition's shift.
                selectAfterLayout(infinite ? index
                        + (536870911 / count * count - visibleCount / 2)
                        : index);
            }
        }

        public Object getSelectedItem() {
            // Reads the adapter at the raw centered row, while getSelectedIndex first maps that
            // row to an item index.
            return dataHolder.adapter.getItem(getCenterPosition());
        }

        /**
         * Posted so selection happens after pending layout, letting callers select before the view
         * is measured.
         */
        private void selectAfterLayout(final int position) {
            PickerView.this.post(new Runnable() {
                @Override
                public void run() {
                    PickerView.this.setAdapter(dataHolder.adapter);
                    PickerView.this.setSelection(position);
                }
            });
        }
    }

}
