/*
 * Keeps one sheet on top of the frame's other children. show swaps in a new sheet at full width
 * along the bottom edge, dismiss removes it, and isShowing reports whether one is in place.
 */
package com.lorravex.customerclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Frame over the screen content that shows one sheet view pinned to its bottom.
 */
public class BottomSheetLayout extends FrameLayout {
    private View sheet;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShowing() {
        return sheet != null;
    }

    public void show(View view) {
        // Dismissing first makes a second show replace the current sheet rather than stack under
        // it.
        dismiss();
        sheet = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void dismiss() {
        if (sheet != null) {
            removeView(sheet);
            sheet = null;
        }
    }
}
