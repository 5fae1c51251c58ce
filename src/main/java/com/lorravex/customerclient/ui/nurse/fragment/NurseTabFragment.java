/*
 * Hosts two tabs, the nurse list and the teacher list, in a NoScrollViewPager driven by a
 * RadioGroup. Checking a radio button moves the pager and shows or hides the search icon, page
 * changes go to NurseTabPageListener, and updateTabColors recolors the buttons for a checked id.
 * setupPager selects the first page once the views are bound.
 */
package com.lorravex.customerclient.ui.nurse.fragment;

import android.content.Intent;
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
import com.lorravex.customerclient.ui.nurse.SearchNurseActivity;
import com.lorravex.customerclient.view.NoScrollViewPager;

public class NurseTabFragment extends BaseFragment {
    private View rootView;
    private NoScrollViewPager viewPager;
    private ImageView searchIcon;
    final int[] tabIds = {R.id.nurse_tab, R.id.teacher_tab};
    /**
     * Both pages are created when this fragment is constructed, in the same order as tabIds.
     */
    final Fragment[] tabFragments = {NurseFragment.newInstance(), TeacherFragment.newInstance()};


    VisibilityListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nurse_tab, container, false);
        bindViews(rootView);
        setupPager();
        return rootView;
    }

    private boolean resumedBefore = false;
    private boolean pendingNotify = false;

    /**
     * Notifies the listener only on a resume after the first one and only while pendingNotify is
     * set; pendingNotify is then cleared so one request is reported once.
     */
    @Override
    public void onResume() {
        super.onResume();
        VisibilityListener l = this.listener;
        if (l != null && resumedBefore && pendingNotify) {
            l.onVisibilityChanged(true);
        }
        this.resumedBefore = true;
        this.pendingNotify = false;
    }

    /**
     * An index of -1 is ignored. For page 0 onPageSelected is called directly, because setting the
     * pager to the page it already shows raises no page change.
     */
    private void selectTab(int index) {
        if (index == -1) {
            return;
        }
        viewPager.setCurrentItem(index, true);
        if (index == 0) {
            pageChangeListener.onPageSelected(0);
        }
    }

    /**
     * The button matching checkedId gets the primary color and every other tab gets gray.
     */
    void updateTabColors(int checkedId) {
        for (int id : tabIds) {
            RadioButton textView = (RadioButton) rootView.findViewById(id);
            if (checkedId == id) {
                textView.setTextColor(getResources().getColor(R.color.primary));
            } else {
                textView.setTextColor(getResources().getColor(R.color.cl_gray02));
            }
        }
    }

    private void bindViews(View rootView) {
        RadioGroup tabGroup = (RadioGroup) rootView.findViewById(R.id.nurse_tab_group);
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.nurse_tab_view_pager);

        tabGroup.setOnCheckedChangeListener(checkedChangeListener);

        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);
        // Opens SearchNurseActivity with tabswitch 1; FLAG_ACTIVITY_CLEAR_TOP finishes activities
        // above an existing instance of it.
        searchIcon.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchNurseActivity.class);
            intent.putExtra("tabswitch", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
    }

    private void setupPager() {
        NurseTabPagerAdapter adapter = new NurseTabPagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        selectTab(0);
    }

    interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Created at construction, so it already exists when setupPager registers it.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new NurseTabPageListener(this);

    /**
     * Only the nurse tab shows the search icon; both cases scroll the pager smoothly.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = (group, checkedId) -> {
        switch (checkedId) {
            case R.id.nurse_tab:
                searchIcon.setVisibility(View.VISIBLE);

                viewPager.setCurrentItem(0, true);
                break;
            case R.id.teacher_tab:
                searchIcon.setVisibility(View.GONE);
                viewPager.setCurrentItem(1, true);
                break;
        }
    };
}
