/*
 * Forwards each click on the view it is attached to into CropActivity.confirmCrop.
 */
package com.lorravex.customerclient.ui.mine;

import android.view.View;

class CropConfirmListener implements View.OnClickListener {

    final CropActivity activity;

    CropConfirmListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmCrop();
    }
}
