package com.lorravex.customerclient.ui.product;

import android.view.View;

/**
 * The detail tab maps to page 0 and the evaluation tab to page 1, each with its tab colours. Clicks
 * on other views are ignored.
 */
class TabClickListener implements View.OnClickListener {
    final NewProductDetailActivity activity;

    TabClickListener(NewProductDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (v == activity.detailTab) {
            activity.switchTab(0);
            activity.viewPager.setCurrentItem(0, true);
            activity.updateTabColors(0);
        } else if (v == activity.evaluateTab) {
            activity.switchTab(1);
            activity.viewPager.setCurrentItem(1, true);
            activity.updateTabColors(1);
        }
    }
}
