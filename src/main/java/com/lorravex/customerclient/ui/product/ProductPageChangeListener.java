package com.lorravex.customerclient.ui.product;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tabs, the evaluation content and the order type in step with the pager.
 */
class ProductPageChangeListener implements ViewPager.OnPageChangeListener {
    final NewProductDetailActivity activity;
    ProductPageChangeListener(NewProductDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll frame, so requestOrderType can fire many times per swipe. Page 0
        // maps to type 1 and page 1 to type 2.
        if (position == 0) {
            activity.requestOrderType(1);
        } else if (position == 1) {
            activity.requestOrderType(2);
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
