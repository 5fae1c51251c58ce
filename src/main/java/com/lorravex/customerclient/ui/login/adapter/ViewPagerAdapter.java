/*
 * instantiateItem adds the page view to the container, records the container in pager and wires
 * the page's guide_button. The button gets touch feedback plus a click listener chosen by
 * position: first, last or middle. enterAppAfter posts on pager, so at least one page must be
 * instantiated first. markGuideSeen clears isFirstIn in first_pref, and openMain starts
 * MainActivity and finishes this activity.
 */
package com.lorravex.customerclient.ui.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.R;

import java.util.List;

/**
 * Guide pages; the button of each page ends the first run and opens the main screen.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final List<View> views;
    private final Activity activity;
    View pager;

    public ViewPagerAdapter(List<View> views, Activity activity) {
        this.views = views;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        pager = container;
        View view = views.get(position);
        container.addView(view);
        View button = view.findViewById(R.id.guide_button);
        button.setOnTouchListener(new ViewPagerTouchFeedbackListener(this));
        // With a single page, position 0 is also the last, and this first branch wins.
        if (position == 0) {
            button.setOnClickListener(new ViewPagerScrollClickListener(this));
        } else if (position == views.size() - 1) {
            button.setOnClickListener(new ViewPagerScrollButtonListener(this));
        } else {
            button.setOnClickListener(new ViewPagerScrollTapListener(this));
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // runs markGuideSeen() and openMain() once the touch fade has played
    void enterAppAfter(int delay) {
        pager.postDelayed(new ViewPagerRefreshRunnable(this), delay);
    }

    void markGuideSeen() {
        // apply updates the preference in memory at once and writes it to disk in the background.
        activity.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).apply();
    }

    void openMain() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
