package com.lorravex.customerclient.ui.login.adapter;

import android.view.View;

/**
 * Clicks on any attached view are forwarded to the adapter's enterAppAfter with 500.
 */
class ViewPagerScrollButtonListener implements View.OnClickListener {
    final ViewPagerAdapter adapter;

    ViewPagerScrollButtonListener(ViewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        this.adapter.enterAppAfter(500);
    }
}
