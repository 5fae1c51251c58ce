/*
 * Shows the favourites screen as two tabs, nurses and managing teachers, paged by a ViewPager.
 * CollectPagerAdapter supplies a fragment and a tab title for each position, and TabLayout builds
 * its tabs from that adapter. MobclickAgent page tracking starts in onResume and ends in onPause
 * under the class name.
 */
package com.lorravex.customerclient.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.fragment.Collect_ManagerTeacher_Fragment;
import com.lorravex.customerclient.fragment.Collect_Nurse_Fragment;
import com.umeng.analytics.MobclickAgent;

public class CollectActivity extends BaseActivity {

    private final String pageName = CollectActivity.class.getSimpleName();

    private ImageView backButton;
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private CollectPagerAdapter pagerAdapter;

    private void initViews() {
        backButton = (ImageView)findViewById(R.id.back_button_iv);
        backButton.setImageResource(R.mipmap.common_icon_arrow_gray);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText("收藏");
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new CollectPagerAdapter(getSupportFragmentManager(),this);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the tabs are built from the adapter's count and page titles;
        // fixed mode gives the two tabs equal width.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_layout);
        initViews();
    }

    /**
     * pageCount and tabTitles must stay the same length, because getPageTitle indexes tabTitles by
     * position.
     */
    class CollectPagerAdapter extends FragmentPagerAdapter {

        final int pageCount = 2;
        private String tabTitles[] = new String[] {"护理员", "管理老师"};
        private Context context;

        public CollectPagerAdapter(FragmentManager fragmentManager,Context context) {
            super(fragmentManager);
            this.context = context;
        }
        @Override
        public int getCount() {
            return pageCount;
        }
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new Collect_Nurse_Fragment();
            } else {
                return new Collect_ManagerTeacher_Fragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same pageName, so the time on this screen is
        // reported as one page.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
}
