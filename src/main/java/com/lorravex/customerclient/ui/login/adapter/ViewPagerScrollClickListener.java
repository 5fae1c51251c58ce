package com.lorravex.customerclient.ui.login.adapter;

import android.view.View;

/**
 * Any click, whatever the view, calls the adapter's enterAppAfter with 500.
 */
class ViewPagerScrollClickListener implements View.OnClickListener {
    final ViewPagerAdapter adapter;

    ViewPagerScrollClickListener(ViewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        this.adapter.enterAppAfter(500);
    }
}
