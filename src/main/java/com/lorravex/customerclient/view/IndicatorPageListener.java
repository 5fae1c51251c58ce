/*
 * Relays page selections from the banner's pager to BannerController, converting each virtual page
 * with the adapter's toRealPosition before updateIndicator highlights that dot; scroll events are
 * ignored.
 */
package com.lorravex.customerclient.view;

import android.support.v4.view.ViewPager;

class IndicatorPageListener implements ViewPager.OnPageChangeListener {

    final BannerController indicator;

    /**
     * 构造方法
     */
    IndicatorPageListener(BannerController indicator){
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int position) {
        position = this.indicator.adapter.toRealPosition(position);
        indicator.updateIndicator(position);
    }
}
