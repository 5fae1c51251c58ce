package com.lorravex.customerclient.view.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the picture picker; the chosen paths come back as the "select_result" string list.
 */
public class MultiImageSelector {
    private boolean single;

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /** The picker lists stored pictures only; it has no camera entry to show. */
    public void showCamera(boolean show) {
    }

    public void single() {
        single = true;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SINGLE, single);
        activity.startActivityForResult(intent, requestCode);
    }
}
