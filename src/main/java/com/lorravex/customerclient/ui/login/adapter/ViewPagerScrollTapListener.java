package com.lorravex.customerclient.ui.login.adapter;

import android.view.View;

/**
 * The tapped view is ignored; every tap passes 500 to the adapter's enterAppAfter.
 */
class ViewPagerScrollTapListener implements View.OnClickListener {
    final ViewPagerAdapter adapter;

    ViewPagerScrollTapListener(ViewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        this.adapter.enterAppAfter(500);
    }
}
