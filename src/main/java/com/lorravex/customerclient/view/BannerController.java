/*
 * Runs an auto-scrolling image banner. setImages fills the inner adapter with URL strings,
 * attaches it to the pager, rebuilds one indicator dot per image and jumps to a start page. start
 * and stop switch the pager's automatic scrolling on and off. With more than one image the adapter
 * reports a page count far above the list size and maps pages back by modulo, so the banner
 * appears to loop. The IndicatorPageListener passes each selected page through that same mapping
 * to updateIndicator, and clicks reach the listener as real image indices.
 */
package com.lorravex.customerclient.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.util.ScreenUtil;
import com.lorravex.customerclient.view.autoviewpager.AutoScrollViewPager;
import com.lorravex.customerclient.view.autoviewpager.RecyclingPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BannerController {

    /**
     * Package-visible so IndicatorPageListener can reach toRealPosition through it.
     */
    final ImageAdapter adapter = new ImageAdapter();

    private OnPageClickListener listener;

    private final ViewGroup indicatorContainer;
    private final AutoScrollViewPager viewPager;
    /**
     * Built in the field initializer, so it already exists when the constructor registers it with
     * the pager.
     */
    private ViewPager.OnPageChangeListener pageListener = new IndicatorPageListener(this);

    public BannerController(AutoScrollViewPager viewPager, ViewGroup indicatorContainer) {
        this.viewPager = viewPager;
        this.indicatorContainer = indicatorContainer;
        this.viewPager.setInterval(3000);
        this.viewPager.addOnPageChangeListener(pageListener);
        this.viewPager.setSlideBorderMode(1);
    }

    /**
     * Expects an already mapped image index; with three dots and position 1, only the middle
     * ImageView gets indicator_focus.
     */
    final void updateIndicator(int position) {
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            View indicatorView = indicatorContainer.getChildAt(i);
            if (indicatorView instanceof ImageView) {
                int resid = (i == position) ? R.drawable.indicator_focus : R.drawable.indicator;
                ((ImageView) indicatorView).setImageResource(resid);
            }
        }
    }

    /**
     * Removes all dots first, so a repeated setImages never leaves stale dots; new dots have no
     * drawable until updateIndicator runs.
     */
    private void addIndicators(int size) {

        indicatorContainer.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView view = new ImageView(indicatorContainer.getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setPadding(indicatorContainer.getResources()
                    .getDimensionPixelSize(R.dimen.indicator_item_margin), 0, 0, 0);
            indicatorContainer.addView(view);
        }
    }

    public void start() {
        this.viewPager.startAutoScroll();
    }

    public void setImages(List<String> urls, OnPageClickListener listener) {
        adapter.setData(urls);
        this.viewPager.setAdapter(adapter);
        this.listener = listener;
        // Dots exist before setCurrentItem below, so any selection callback it triggers has dots
        // to highlight.
        this.addIndicators(urls.size());

        int position = 0;
        if (urls.size() > 1) {
            // Starting mid-range inside the 32767 virtual pages lets the user swipe backward too;
            // rounding down to a multiple of the size makes it image 0, e.g. 4 images give 16383 /
            // 4 * 4 = 16380, and 16380 % 4 = 0.
            position = 16383;
            position = (position / urls.size()) * urls.size();
        }
        this.viewPager.setCurrentItem(position);
    }

    public void stop() {
        this.viewPager.stopAutoScroll();
    }

    class ImageAdapter extends RecyclingPagerAdapter {

        private List<String> urls = new ArrayList<>();

        private ImageAdapter() {}

        /**
         * With 4 images, virtual page 16381 maps to image 1; with zero or one image the page index
         * is returned unchanged.
         */
        final int toRealPosition(int position) {
            if (this.isLooping()) {
                return position % this.urls.size();
            }
            return position;
        }

        private boolean isLooping() {
            return this.urls.size() > 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            ImageView view = null;
            // Recycled views are reused as they are; only newly created views get adjustViewBounds
            // and FIT_XY scaling.
            if (convertView instanceof ImageView) {
                view = (ImageView) convertView;
            } else {
                view = new ImageView(viewPager.getContext());
                view.setAdjustViewBounds(true);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            // Captured so a click reports the image index rather than the large virtual page
            // index.
            final int realPosition = toRealPosition(position);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPageClick(realPosition);
                }
            });

            // Loads through the application instance, skips the memory cache and sizes the request
            // to the screen width, with -1 passed as the height.
            Glide.with(UserApp.getInstance())
                    .load(this.urls.get(realPosition))
                    .skipMemoryCache(true)
                    .override(ScreenUtil.screenWidth, -1)
                    .into(view);
            return view;
        }

        @Override
        public int getCount() {
            return isLooping() ? 32767 : this.urls.size();
        }

        /**
         * The given list is copied into the adapter's own list; a null or empty list leaves the
         * adapter with a count of 0.
         */
        public void setData(List<String> urls) {
            this.urls.clear();
            if (urls != null && urls.size() > 0) {
                this.urls.addAll(urls);
            }
            this.notifyDataSetChanged();
        }
    }

    public interface OnPageClickListener {

        void onPageClick(int current);
    }
}
