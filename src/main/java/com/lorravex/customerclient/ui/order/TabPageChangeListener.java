/*
 * Keeps OrderTabFragment's tab strip in step with the ViewPager by sliding the indicator image as
 * pages scroll, recoloring tabs and telling the newly selected tab fragment that it is visible.
 */
package com.lorravex.customerclient.ui.order;

import android.graphics.Matrix;
import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    final OrderTabFragment tabFragment;

    TabPageChangeListener(OrderTabFragment tabFragment) {
        this.tabFragment = tabFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Matrix matrix = new Matrix();
        // The offset is halfWidth times the fractional page. Example: with halfWidth 200, position
        // 0 and positionOffset 0.5, the indicator moves 100 pixels.
        matrix.setTranslate(tabFragment.halfWidth * position, 0);
        matrix.postTranslate(tabFragment.halfWidth * positionOffset, 0);
        tabFragment.indicatorImage.setImageMatrix(matrix);
    }

    @Override
    public void onPageSelected(int position) {
        tabFragment.updateTabColors(tabFragment.tabIds[position]);
        // Each tab fragment must implement TabVisibilityListener for this cast;
        // ShopOrderListFragment, for instance, reloads page 1 when told it is visible.
        tabFragment.tabListener = (OrderTabFragment.TabVisibilityListener) tabFragment.tabFragments[position];
        tabFragment.tabListener.onVisibilityChanged(true);
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

}
