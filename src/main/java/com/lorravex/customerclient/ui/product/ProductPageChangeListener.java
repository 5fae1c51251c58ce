package com.lorravex.customerclient.ui.product;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tabs, their colours and the evaluation content in step with the pager.
 */
class ProductPageChangeListener implements ViewPager.OnPageChangeListener {
    final NewProductDetailActivity activity;
    ProductPageChangeListener(NewProductDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll frame; page 0 colours the detail tab and page 1 the evaluation tab.
        if (position == 0) {
            activity.updateTabColors(0);
        } else if (position == 1) {
            activity.updateTabColors(1);
        }
    }

    @Override
    public void onPageSelected(int position) {
        activity.viewPager.requestLayout();
        // Evaluation content is visible on every page except the first.
        activity.evaluateFragment.setContentVisible(position != 0);
        activity.switchTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
