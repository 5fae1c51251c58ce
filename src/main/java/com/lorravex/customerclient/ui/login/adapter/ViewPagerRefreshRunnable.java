package com.lorravex.customerclient.ui.login.adapter;

class ViewPagerRefreshRunnable implements Runnable {
    final ViewPagerAdapter adapter;

    ViewPagerRefreshRunnable(ViewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Restarts the adapter: stop always runs before start each time this runs.
     */
    public void run() {
        this.adapter.stop();
        this.adapter.start();
    }
}
