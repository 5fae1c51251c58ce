/*
 * Click handler for the header of SecondGradeProductActivity that opens PingGuActivity with an
 * explicit intent carrying no extras.
 */
package com.lorravex.customerclient.ui.product;

import android.content.Intent;
import android.view.View;

import com.lorravex.customerclient.ui.pinggu.PingGuActivity;

class PingGuClickListener implements View.OnClickListener {
    final SecondGradeProductActivity activity;

    PingGuClickListener(SecondGradeProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent toPingGu = new Intent();
        toPingGu.setClass(activity, PingGuActivity.class);
        activity.startActivity(toPingGu);
    }
}
