/*
 * Hosts the care-order and shop-order pages in a NoScrollViewPager, with a radio-button tab bar
 * and a drawn underline indicator. Checking a radio button moves the pager. Page changes go to
 * TabPageChangeListener, which initPager also fires by hand for the first page. onResume notifies
 * tabListener on every resume after the first, so the listening list can reload.
 */
package com.lorravex.customerclient.ui.order;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorravex.customerclient.BaseFragment;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.util.ScreenUtil;
import com.lorravex.customerclient.view.NoScrollViewPager;

public class OrderTabFragment extends BaseFragment {
    /**
     * Each of the two tabs spans half the screen, and initIndicator centres the indicator within
     * that half. For example, a 1080 px screen gives 540, and a 195 px indicator gets (540 - 195)
     * / 2 = 172 px of padding on each side.
     */
    final int halfWidth = ScreenUtil.screenWidth / 2;
    final int[] tabIds = new int[] {
            R.id.rbnCareOrders, R.id.rbnShopOrders
    };

    /**
     * Page order is fixed. Index 0 is the OrderStateFragment.
     */
    final Fragment[] tabFragments = new Fragment[] {
            OrderStateFragment.newInstance("all"),
            ShopOrderListFragment.newInstance("all"),
    };

    ViewPager.OnPageChangeListener pageChangeListener = new TabPageChangeListener(this);
    /**
     * Maps the checked radio id to its page, animating the scroll.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = (group, checkedId) -> {
        if(checkedId == R.id.rbnCareOrders) {
            this.viewPager.setCurrentItem(0, true);
        } else if(checkedId == R.id.rbnShopOrders) {
            this.viewPager.setCurrentItem(1, true);
        }
    };

    private View rootView;
    private NoScrollViewPager viewPager;
    ImageView indicatorImage;

    /**
     * Fills a rounded rectangle of colorPrimary with 10 px corners over the whole bitmap, then
     * draws the bitmap onto itself with SRC_IN. The same bitmap object is changed in place and
     * returned.
     */
    private Bitmap roundCorners(Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        Canvas canvas = new Canvas(bitmap);
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float roundPx = 10;
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return bitmap;
    }

    private void selectTab(int tabIndex) {
        // -1 is ignored. For page 0, onPageSelected is called by hand because setCurrentItem to
        // the page already shown fires no selection event.
        if(tabIndex != -1) {
            viewPager.setCurrentItem(tabIndex, true);
            if(tabIndex == 0) {
                pageChangeListener.onPageSelected(0);
            }
        }
    }

    private void initViews(View v) {
        RadioGroup tabGroup = v.findViewById(R.id.rgOrderTabs);
        viewPager = v.findViewById(R.id.vpOrders);
        indicatorImage = v.findViewById(R.id.ivTabLineShop);
        tabGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * selectedTab is a RadioButton id from tabIds, not a page index. The matching button turns
     * colorPrimary and the others turn white.
     */
    void updateTabColors(int selectedTab) {
        for(int idx : tabIds) {
            RadioButton b = rootView.findViewById(idx);
            if(selectedTab == idx) {
                b.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                b.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    private void initPager() {
        // The adapter and listener must be in place before selectTab(0) fires the listener for the
        // first page.
        OrderTabPagerAdapter adapter = new OrderTabPagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        initIndicator();
        selectTab(0);
    }

    private void initIndicator() {
        try {
            // Any exception while sizing or drawing is printed and leaves the indicator unset.
            int width = ScreenUtil.dip2px(getActivity(), 65);
            int height = ScreenUtil.dip2px(getActivity(), 2);
            Bitmap sourceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            indicatorImage.setImageBitmap(roundCorners(sourceBitmap));
            indicatorImage.setPadding((halfWidth - width) / 2, 0, (halfWidth - width) / 2, 0);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_order, container, false);
        initViews(rootView);
        initPager();
        return rootView;
    }

    private boolean pageSelectedOnce = false, resumedOnce = false;
    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets the flags. Each later resume tells tabListener, if one is
        // set, that its tab is visible.
        if(tabListener != null && pageSelectedOnce && resumedOnce) {
            tabListener.onVisibilityChanged(true);
        }
        pageSelectedOnce = true;
        resumedOnce = true;
    }

    interface TabVisibilityListener {
        public void onVisibilityChanged(boolean visible);
    }

    TabVisibilityListener tabListener;
}
