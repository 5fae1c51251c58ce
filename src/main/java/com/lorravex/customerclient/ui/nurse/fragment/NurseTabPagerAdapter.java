/*
 * Feeds NurseTabFragment's prebuilt tabFragments array to the pager. The count is the array length
 * and each position indexes the array directly, so the pager gets the same fragment instances
 * instead of new ones.
 */
package com.lorravex.customerclient.ui.nurse.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class NurseTabPagerAdapter extends FragmentStatePagerAdapter {
    final NurseTabFragment tabFragment;

    NurseTabPagerAdapter(NurseTabFragment tabFragment, FragmentManager fm) {
        super(fm);
        this.tabFragment = tabFragment;
    }

    @Override
    public int getCount() {
        return tabFragment.tabFragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return tabFragment.tabFragments[position];
    }
}
