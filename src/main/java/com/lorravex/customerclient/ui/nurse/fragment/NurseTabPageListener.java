/*
 * When the pager settles on a tab, this recolours the tabs for that tab's id and makes that tab's
 * fragment the current visibility listener, telling it that it is visible. tabIds and tabFragments
 * are indexed in parallel by pager position, and every tab fragment must implement
 * VisibilityListener or the cast fails.
 */
package com.lorravex.customerclient.ui.nurse.fragment;

import android.support.v4.view.ViewPager;

class NurseTabPageListener implements ViewPager.OnPageChangeListener {
    final NurseTabFragment tabFragment;

    NurseTabPageListener(NurseTabFragment tabFragment) {
        this.tabFragment = tabFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tabFragment.updateTabColors(tabFragment.tabIds[position]);
        tabFragment.listener = (NurseTabFragment.VisibilityListener) tabFragment.tabFragments[position];
        tabFragment.listener.onVisibilityChanged(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
