/*
 * Screen showing consult articles in swipeable tabs, one per category. onCreate inflates the
 * layout, wires the back arrow and title, records the display metrics, and passes a
 * ConsultTitleResponseHandler bound to this activity to ApiClient.loadNewsCategories. initTabs
 * builds the tabs and expects titleInfos to be filled: it copies each category title into titles,
 * then setupTabs creates one tab and one ConsultFragment per title and links them through a
 * ViewPager. onResume and onPause report page start and end to the Umeng MobclickAgent.
 */
package com.lorravex.customerclient.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.fragment.ConsultFragment;
import com.lorravex.customerclient.model.ConsultTitleInfo;
import com.lorravex.customerclient.request.ApiClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OneConsultActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Page name reported to MobclickAgent in both onResume and onPause, so each start and end pair
     * up.
     */
    private final String pageName = "OneConsultActivity";
    public String consultType = "3";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Parallel to titleInfos, so index i in both lists refers to the same category. It is never
     * cleared, so a second initTabs call appends duplicates.
     */
    private ArrayList<String> titles = new ArrayList<>();
    List<ConsultFragment> fragments;
    List<ConsultTitleInfo> titleInfos = new ArrayList<>();
    private DisplayMetrics displayMetrics;

    Context context;

    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_detail);
        context=this;

        initViews();

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        loadConsultList();
    }

    private void initViews(){
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        backButton.setImageResource(R.drawable.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("\u4e00\u53f7\u8d44\u8baf");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public class FragmentAdapter extends FragmentStatePagerAdapter {

        private List<ConsultFragment> mFragments;

        private List<String> titles;

        public FragmentAdapter(FragmentManager fm, List<ConsultFragment> fragments, List<String> titles) {

            super(fm);

            // Keeps references to the lists themselves, so pages and titles are looked up by index
            // in the activity's lists.
            this.mFragments = fragments;

            this.titles = titles;

        }

        @Override

        public ConsultFragment getItem(int i) {

            // Returns the instance built in setupTabs rather than creating one, so each position
            // always maps to the same fragment object.
            return mFragments.get(i);

        }

        @Override

        public int getCount() {

            // The page count follows the fragment list, so titles must be at least as long for
            // getPageTitle to succeed.
            return mFragments.size();

        }

        @Override

        public CharSequence getPageTitle(int position) {

            return titles.get(position);

        }

        @Override

        public void destroyItem(ViewGroup container, int position, Object object) {

            //不调用父类实现，页面不会被移除

        }

    }

    /**
     * Must run after titleInfos is filled; titles are appended in category order, so titles and
     * titleInfos stay index-aligned for setupTabs.
     */
    final void initTabs() {
        for (int i = 0; i < titleInfos.size(); i++) {
            titles.add(titleInfos.get(i).txtTitle);
        }
        setupTabs();
    }

    private void loadConsultList() {
        try {
            // Exceptions thrown while starting the request are printed and swallowed, which leaves
            // the screen without tabs.
            ApiClient.loadNewsCategories(new ConsultTitleResponseHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // MODE_FIXED spreads all tabs across the bar without scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        for (int i = 0; i < titles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
        }
        fragments = new ArrayList<ConsultFragment>();
        for (int i = 0; i < titles.size(); i++) {
            ConsultFragment fragment = new ConsultFragment();
            // Each fragment's category is the Id of the category at the same index as its title.
            fragment.category = titleInfos.get(i).Id;
            fragments.add(fragment);
        }
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager ties tab selection and page swipes together.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: a child started with request code 5 that returns 6 or 7 makes this screen
        // finish with that same result for its own caller; any other pair of codes is ignored.
        if (requestCode == 5 && (resultCode == 6 || resultCode == 7)) {
            setResult(resultCode);
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking starts here and ends in onPause with the same page name.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(context);
    }

}
