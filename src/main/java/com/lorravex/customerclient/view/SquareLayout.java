/*
 * Forces a square: it takes its default width, then hands that width as an exact spec for both
 * dimensions to RelativeLayout, so children lay out in a width-by-width box.
 */
package com.lorravex.customerclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0,
                heightMeasureSpec));

        final int width = getMeasuredWidth();


        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        // The height spec is ignored, e.g. a 300-pixel-wide slot gives 300 by 300 however tall the
        // parent offered.
        super.onMeasure(widthSpec, widthSpec);
    }
}
