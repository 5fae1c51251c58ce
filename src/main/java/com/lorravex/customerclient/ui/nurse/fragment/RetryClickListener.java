/*
 * Retry action for NurseFragment's loading view, reloading the list from page 1 as a refresh.
 */
package com.lorravex.customerclient.ui.nurse.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final NurseFragment fragment;

    RetryClickListener(NurseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requestNurses(true, 1);
    }
}
