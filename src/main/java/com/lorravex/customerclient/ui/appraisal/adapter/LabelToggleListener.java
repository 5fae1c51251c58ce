/*
 * Click listener that bindLabels registers on each caregiver row's labels; its handler has an
 * empty body, so clicks do nothing here.
 */
package com.lorravex.customerclient.ui.appraisal.adapter;

import com.lorravex.customerclient.ui.view.FlowLayout;

class LabelToggleListener implements FlowLayout.LabelClickListener {

    final AppraisalAdapter adapter;

    LabelToggleListener(AppraisalAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLabelClick(String label, int position) {

    }
}
