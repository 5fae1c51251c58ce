package com.lorravex.customerclient.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same wheel as WheelViewNew (the hour picker's layout names this class).
 */
public class WheelView extends WheelViewNew {
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
