/*
 * Shows a three-page swipeable introduction with a row of indicator dots, where the one disabled
 * dot marks the visible page. onCreate builds the pages, binds the dots to them, then reads a
 * first-run flag. When that flag is false, a delayed message goes to GuideHandler. enterApp stores
 * a flag in shared preferences and replaces this screen with MainActivity.
 */
package com.lorravex.customerclient.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.ui.login.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

    public static SharedPreferences preferences;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private List<View> pageViews;
    private ImageView[] dotViews;
    private int currentPage;
    /**
     * Read with a default of true, so it is true on a fresh install; nothing in this class writes
     * isFirstIn.
     */
    boolean isFirstRun = false;
    private Handler handler = new GuideHandler(this);

    final void enterApp() {
        // Writes SWITCH into the ZM file, not into the first_pref file that checkFirstLaunch
        // reads. apply() saves asynchronously, so the write may still be pending when MainActivity
        // starts.
        preferences = UserApp.getInstance().getSharedPreferences("ZM",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();  //获得编辑器
        editor.putBoolean("SWITCH", true);
        editor.apply();
        startActivity(new Intent(GuideActivity.this,
                MainActivity.class));
        // Finishing removes the guide from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }

    private void selectDot(int currentPageIndex) {
        // Ignores indices outside the page range and reselection of the current page. For example,
        // moving from page 0 to page 2 re-enables dot 0, disables dot 2 and stores 2.
        if (currentPageIndex >= 0 && currentPageIndex <= pageViews.size() - 1
                && currentPage != currentPageIndex) {
            dotViews[currentPageIndex].setEnabled(false);
            dotViews[currentPage].setEnabled(true);
            currentPage = currentPageIndex;
        }
    }


    private void checkFirstLaunch() {
        SharedPreferences preferences = getSharedPreferences("first_pref",
                Context.MODE_PRIVATE);
        isFirstRun = preferences.getBoolean("isFirstIn", true);

        if (!isFirstRun) {
            // Queues an empty message with code 1000, delivered after 700 ms, for GuideHandler to
            // handle.
            handler.sendEmptyMessageDelayed(1000, 700);
        }
    }

    private void initDots() {
        LinearLayout linearLayout = findViewById(R.id.ll);

        // Assumes the ll container holds at least one ImageView child per page, in page order;
        // fewer children or other view types fail in this loop.
        dotViews = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            dotViews[i] = (ImageView) linearLayout.getChildAt(i);
            dotViews[i].setEnabled(true);
        }
        currentPage = 0;
        // Page 0 starts selected, so its dot is the only disabled one.
        dotViews[currentPage].setEnabled(false);
    }

    private void initPages() {
        LayoutInflater inflater = LayoutInflater.from(this);

        pageViews = new ArrayList<View>();
        // The pager shows these layouts in list order: one, three, two.
        pageViews.add(inflater.inflate(R.layout.guide_page_one, null));
        pageViews.add(inflater.inflate(R.layout.guide_page_three, null));
        pageViews.add(inflater.inflate(R.layout.guide_page_two, null));

        pagerAdapter = new ViewPagerAdapter(pageViews, this);
        viewPager = findViewById(R.id.guidePages);
        viewPager.setAdapter(pagerAdapter);
        // Registering this activity routes page changes to onPageSelected, which moves the dot.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // initPages must run first, because initDots sizes its array from pageViews.
        initPages();
        initDots();
        checkFirstLaunch();
    }

    public void onPageScrollStateChanged(int state) {

    }

    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        selectDot(position);
    }

}
