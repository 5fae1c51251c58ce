package com.lorravex.customerclient.geometry;

import android.graphics.Rect;
import android.view.View;

/**
 * Screen geometry of views.
 */
public class AppExit {
    /** The view's rectangle in screen coordinates. */
    public static Rect getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
