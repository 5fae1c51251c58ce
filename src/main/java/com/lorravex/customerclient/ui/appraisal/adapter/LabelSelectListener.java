/*
 * Records a caregiver row's chosen tags, together with the level the row was bound at, into the
 * adapter's shared selection state.
 */
package com.lorravex.customerclient.ui.appraisal.adapter;

import com.lorravex.customerclient.ui.view.FlowLayout;

import java.util.List;

class LabelSelectListener implements FlowLayout.LabelsChangeListener {

    final AppraisalAdapter adapter;
    final String caregiverId;
    final int level;
    LabelSelectListener(AppraisalAdapter adapter, String caregiverId, int level) {
        this.adapter = adapter;
        this.caregiverId = caregiverId;
        this.level = level;
    }

    @Override
    public void onLabelsChanged(List<String> data, int position) {
        // With level 4 and tags [a, b], this stores "4-[a, b]" under the caregiver id. The
        // position argument is not used.
        adapter.currentSelection.put(caregiverId, level + "-" + data.toString());
        adapter.selections.add(adapter.currentSelection);
    }
}
