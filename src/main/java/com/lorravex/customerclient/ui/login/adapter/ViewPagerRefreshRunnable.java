package com.lorravex.customerclient.ui.login.adapter;

class ViewPagerRefreshRunnable implements Runnable {
    final ViewPagerAdapter adapter;

    ViewPagerRefreshRunnable(ViewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Ends the guide: markGuideSeen always runs before openMain each time this runs.
     */
    public void run() {
        this.adapter.markGuideSeen();
        this.adapter.openMain();
    }
}
