/*
 * Lays out child views left to right and starts a new row whenever the next child plus its
 * horizontal margins would push the running row width, which includes both paddings, past the
 * available width; rows are separated by lineSpacing. onMeasure and onLayout run the same wrapping
 * arithmetic: the first adds up the total height, and the second places each child and records how
 * many children fall on each row. GONE children take no space in either pass. setToggleListeners
 * handles children as ToggleButtons and gathers the checked texts into labels for the
 * LabelsChangeListener, while setClickListeners handles them as TextViews with one highlighted
 * index. Both attach only to the children present when they are called, so they must run after the
 * children are added.
 */
package com.lorravex.customerclient.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.ui.appraisal.adapter.AppraisalAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类主要用于展示标签，setClickListeners方法会设置标签的点击选中事件。
 */

public class FlowLayout extends ViewGroup {

    /**
     * Vertical gap in pixels that both passes add between rows; it is 0 when the attribute is not
     * set.
     */
    private int lineSpacing = 0;
    /**
     * Holds one entry per row, the last row included, giving how many visible children onLayout
     * put on that row.
     */
    List<Integer> lineChildCounts = new ArrayList<>();
    AppraisalAdapter helper;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Texts of the checked toggle chips, in the order they were checked; getLabelData and the
     * change listener receive this same list object, so they see later changes.
     */
    List<String> labels = new ArrayList<>();

    LabelsChangeListener listener;
    /**
     * Index of the highlighted child for setClickListeners; it starts at 0, so the first child
     * counts as selected before any click.
     */
    int selectedIndex;

    public FlowLayout(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        helper = new AppraisalAdapter(context);
        // Passing a null attrs, as the one- and two-argument constructors can, just yields the
        // default value below; the TypedArray is recycled once the value is read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        lineSpacing = ta.getDimensionPixelSize(R.styleable.FlowLayout_lineSpacing, 0);
        ta.recycle();
    }

    private void styleToggleButton(Drawable backG, ToggleButton btn, int textColor) {
        btn.setBackground(backG);// set background(selector)
        btn.setTextColor(textColor);// set textColor(selector)
        // These minimums are raw pixels, not dp.
        btn.setMinHeight(24);
        btn.setMinWidth(40);
        btn.postInvalidate();
    }

    private void styleTextView(Drawable backG, TextView btn, int textColor, int type) {
        btn.setBackground(backG);// set background(selector)
        btn.setTextColor(textColor);// set textColor(selector)
        // Type 1 pads by 25 pixels on every side; other types use 10 pixels above and below.
        if (type == 1) {
            btn.setPadding(25, 25, 25, 25);
        } else {
            btn.setPadding(25, 10, 25, 10);
        }
    }

    /**
     * Only the list is emptied: the buttons keep their checked state and no listener is called.
     */
    public void clearLabels() {
        if (this.labels != null && this.labels.size() > 0) {
            this.labels.clear();
        }
    }

    /**
     * The field is read on every check change, so the listener can be set before or after
     * setToggleListeners.
     */
    public void setLabelsChangeListener(LabelsChangeListener listener, int type) {
        this.listener = listener;
    }

    /**
     * Every child must be a ToggleButton or the cast throws. The passed listener is not called;
     * checking a chip restyles it, adds or removes its text in labels and tells the
     * LabelsChangeListener, if one is set.
     */
    public void setToggleListeners(LabelClickListener listener, int type) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final ToggleButton child = (ToggleButton) getChildAt(i);
            child.setOnCheckedChangeListener((s, b) -> {
                if (b) {
                    // Appending on check keeps labels in check order; unchecking below removes the
                    // first equal string, so with duplicate texts the other copy stays.
                    labels.add(child.getText().toString());
                    styleToggleButton(ContextCompat.getDrawable(getContext(), R.drawable.label_checked_bg), child, Color.parseColor("#36BC9B"));
                } else {
                    labels.remove(child.getText().toString());
                    styleToggleButton(ContextCompat.getDrawable(getContext(), R.drawable.label_normal_bg), child, Color.BLACK);
                }
                if (this.listener != null) {
                    // The position passed on is the child's current index in this layout.
                    this.listener.onLabelsChanged(labels, indexOfChild(child));
                }
            });
        }
    }

    public void setClickListeners(LabelClickListener listener, boolean needExpand, int type) {

        // When false, no click handling is attached at all.
        if (!needExpand) {
            return;
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child must be a TextView, or this cast throws.
            final TextView child = (TextView) getChildAt(i);
            // Captures this child's index at attach time, for use as the selection index and as
            // the reported position.
            final int temp = i;

            // 还原上一个选中标签的样式，并高亮当前标签
            child.setOnClickListener(v -> {
                if (type == 1) {
                    // In type 1, clicking the child that is already selected changes no styles,
                    // but the listener below is still called.
                    if (selectedIndex != temp) {
                        // selectedIndex must still be a valid child index, or getChildAt returns
                        // null and the restyle throws.
                        TextView btn = (TextView) getChildAt(selectedIndex);
                        styleTextView(ContextCompat.getDrawable(getContext(), R.drawable.label_normal_bg), btn, Color.BLACK, type);
                        Drawable backData = ContextCompat.getDrawable(getContext(), R.drawable.label_checked_bg);
                        styleTextView(backData, child, Color.parseColor("#36BC9B"), type);
                        selectedIndex = temp;
                    }
                } else if (temp == 0 || selectedIndex != temp) {
                    TextView btn = (TextView) getChildAt(selectedIndex);
                    styleTextView(ContextCompat.getDrawable(getContext(), R.drawable.label_unselected_bg), btn, getResources().getColor(R.color.label_text_normal), type);
                    Drawable backData = ContextCompat.getDrawable(getContext(), R.drawable.label_selected_bg);
                    styleTextView(backData, child, getResources().getColor(R.color.main_green), type);
                    selectedIndex = temp;
                }

                // Runs on every click, whether or not the selection changed; the listener must be
                // non-null.
                listener.onLabelClick(child.getText().toString(), temp);
            });
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Wrapping the default gives children added without params a MarginLayoutParams with zero
        // margins, so the margin branches in measuring and layout apply to them.
        return new MarginLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Converts supplied params into MarginLayoutParams, keeping their width and height.
        return new MarginLayoutParams(p);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getLabelData() {
        return labels;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int childLeft = paddingLeft;
        int childTop = paddingTop;

        // Row width is counted from the left padding plus the right padding, so the wrap test uses
        // the view's full width. Example: width 300, padding 10 on each side, children 100 wide
        // with no margins: width goes 20, 120, 220, and the third child makes 320 > 300, so it
        // wraps.
        int maxWidth = r - l;
        int lineStartWidth = paddingLeft + paddingRight;
        int width = lineStartWidth;

        int count = getChildCount();
        int curMaxHeight = 0;
        int curLineCount = 0;
        // Cleared on each pass so the counts reflect only this layout; with no visible children it
        // ends as a single 0.
        lineChildCounts.clear();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                int childHSpace = 0;
                int childVSpace = 0;
                int left;
                int top;
                int right;
                int bottom;

                ViewGroup.LayoutParams lp = child.getLayoutParams();

                if (lp instanceof MarginLayoutParams) {
                    MarginLayoutParams marginParams = (MarginLayoutParams) lp;
                    childHSpace = marginParams.leftMargin + marginParams.rightMargin;
                    childVSpace = marginParams.topMargin + marginParams.bottomMargin;
                    left = childLeft + marginParams.leftMargin;
                    top = childTop + marginParams.topMargin;
                    right = childLeft + marginParams.leftMargin + childWidth;
                    bottom = childTop + marginParams.topMargin + childHeight;
                } else {
                    left = childLeft;
                    top = childTop;
                    right = childLeft + childWidth;
                    bottom = childTop + childHeight;
                }

                // A child that does not fit wraps even when its row is empty; that records a count
                // of 0 and moves it down by lineSpacing.
                if (width + childWidth + childHSpace > maxWidth) {
                    lineChildCounts.add(curLineCount);

                    // The next row's top is the previous row's top plus that row's tallest child,
                    // vertical margins included, plus lineSpacing.
                    childTop = childTop + curMaxHeight + lineSpacing;
                    childLeft = paddingLeft;
                    if (lp instanceof MarginLayoutParams) {
                        MarginLayoutParams marginParams = (MarginLayoutParams) lp;
                        left = paddingLeft + marginParams.leftMargin;
                        top = childTop + marginParams.topMargin;
                        right = paddingLeft + marginParams.leftMargin + childWidth;
                        bottom = childTop + marginParams.topMargin + childHeight;
                    } else {
                        left = paddingLeft;
                        top = childTop;
                        right = paddingLeft + childWidth;
                        bottom = childTop + childHeight;
                    }
                    width = lineStartWidth;
                    curLineCount = 0;
                    curMaxHeight = 0;
                }
                child.layout(left, top, right, bottom);
                curLineCount++;
                // Row height counts the vertical margins, matching the value onMeasure uses.
                if (childVSpace + childHeight > curMaxHeight) {
                    curMaxHeight = childVSpace + childHeight;
                }
                // The next child starts after this child's width and both of its horizontal
                // margins.
                childLeft += childWidth + childHSpace;
                width += childWidth + childHSpace;
            }
        }
        //最后一行肯定不够折行规则，所以单独增加到lineChildCounts
        lineChildCounts.add(curLineCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // Starts each row's used width at both paddings, as onLayout does, so the two passes break
        // rows at the same children.
        int width = paddingLeft + paddingRight;
        // 当前行的顶部位置
        int height = paddingTop;

        // The spec size is used whatever the mode, and it becomes the measured width.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int curMaxHeight = 0;
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childWidth = 0;
                int childHeight = 0;
                int childVSpace = 0;
                int childHSpace = 0;
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp instanceof MarginLayoutParams) {
                    // Passing the current row top as heightUsed measures the child against the
                    // height left below that row; widthUsed is 0 because wrapping is handled here.
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, height);
                    MarginLayoutParams marginParams = (MarginLayoutParams) lp;
                    childHSpace = marginParams.leftMargin + marginParams.rightMargin;
                    childVSpace = marginParams.topMargin + marginParams.bottomMargin;
                } else {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                }
                childWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();
                // Same wrap rule as onLayout; on a wrap the row's tallest height and lineSpacing
                // are added to the running top.
                if (width + childWidth + childHSpace > maxWidth) {
                    height = height + curMaxHeight + lineSpacing;
                    width = paddingLeft + paddingRight;
                    curMaxHeight = 0;
                }
                if (childVSpace + childHeight > curMaxHeight) {
                    curMaxHeight = childVSpace + childHeight;
                }
                width += childWidth + childHSpace;
            }
        }

        // An EXACTLY spec keeps the given height; otherwise height is last row top plus that row's
        // tallest child plus bottom padding. Example: top padding 10, two 40-pixel rows,
        // lineSpacing 8, bottom padding 10: 10+40+8 = 58, then 58+40+10 = 108.
        if (hSpecMode == MeasureSpec.EXACTLY) {
            height = maxHeight;
        } else {
            height = height + curMaxHeight + paddingBottom;
        }
        setMeasuredDimension(maxWidth, height);
    }

    /**
     * changedPosition is the child index of the chip whose checked state changed.
     */
    public interface LabelsChangeListener {
        void onLabelsChanged(List<String> labels, int changedPosition);
    }

    /**
     * pos is the child index captured when setClickListeners ran.
     */
    public interface LabelClickListener {
        void onLabelClick(String label, int pos);

    }

}
