/*
 * Serves the order tabs to a ViewPager straight from OrderTabFragment's tabFragments array, so the
 * page count and the fragment at each position follow that array.
 */
package com.lorravex.customerclient.ui.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class OrderTabPagerAdapter extends FragmentStatePagerAdapter {

    final OrderTabFragment tabFragment;

    OrderTabPagerAdapter(OrderTabFragment tabFragment, FragmentManager fm) {
        super(fm);
        this.tabFragment = tabFragment;
    }

    @Override
    public int getCount() {
        return tabFragment.tabFragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        // The same prebuilt instance is returned each time the pager asks for a position.
        return tabFragment.tabFragments[position];
    }
}
