/*
 * Applies a tap on a service label in CycleProductDetailActivity. It switches the care type and
 * label text to the tapped label and resets the quantity to minQuantity. It then reloads the
 * detail for that label's id, with the position as the selection, and recalculates the price.
 */
package com.lorravex.customerclient.ui.cycle;

import com.lorravex.customerclient.model.response.RespCycleDetail;
import com.lorravex.customerclient.ui.view.FlowLayout;

import java.util.List;

class FlowItemSelectListener implements FlowLayout.LabelClickListener {

    private final CycleProductDetailActivity activity;
    private final List labels;

    FlowItemSelectListener(CycleProductDetailActivity activity, List labels) {
        this.activity = activity;
        this.labels = labels;
    }

    @Override
    public void onLabelClick(String text, int position) {
        // Only the entry whose index equals position is used; a position outside the list changes
        // nothing.
        for (int i = 0; i < labels.size(); i++) {
            if (position == i) {
                this.activity.productIds = ((RespCycleDetail.CycleDetailLable) labels.get(i)).care_type;
                this.activity.careType = ((RespCycleDetail.CycleDetailLable) labels.get(i)).care_type;
                this.activity.selectedLabelText = ((RespCycleDetail.CycleDetailLable) labels.get(i)).text;
                this.activity.quantityView.setText(String.valueOf(this.activity.minQuantity));
                this.activity.quantity = this.activity.minQuantity;
                this.activity.loadCycleDetail(((RespCycleDetail.CycleDetailLable) labels.get(i)).id, true, position);
                // The price is recalculated for a single care type, not repeated by quantity. If
                // the reloaded detail has a limit, its callback recalculates again through
                // updateQuantity.
                this.activity.calculateAmount(this.activity.careType);
            }
        }
    }
}
