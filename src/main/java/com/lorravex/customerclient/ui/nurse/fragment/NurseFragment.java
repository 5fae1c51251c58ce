/*
 * Shows a pageable, filterable list of caregivers fetched through ApiClient.loadCaregivers. The
 * filter bar has three tabs: gender and experience share one ItemSelectPopup whose chosen title is
 * written into that tab's label, while the region tab opens a grid dropdown that stores region,
 * age and education codes in fields. requestNurses is the single request path: it turns the
 * current label texts into codes, combines them with the stored fields and page, and hands the
 * request to NurseListCallback. The refresh, load-more and retry listeners call back into
 * requestNurses and read page, loading and noMoreData directly. Page-1 loads are also started by
 * onVisibilityChanged and by entering animations.
 */
package com.lorravex.customerclient.ui.nurse.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorravex.customerclient.BaseFragment;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.common.ItemSelectPopup;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.ItemEntity;
import com.lorravex.customerclient.model.NurseInfo;
import com.lorravex.customerclient.ui.home.adapter.FilterGridAdapter;
import com.lorravex.customerclient.ui.nurse.adapter.NurseListAdapter;
import com.lorravex.customerclient.ui.view.MyGridView;
import com.lorravex.customerclient.view.LoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class NurseFragment extends BaseFragment implements NurseTabFragment.VisibilityListener, View.OnClickListener {

    LayoutInflater inflater;
    private View popupContentView;

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    NurseListAdapter adapter;
    LoadingView loadingView;

    /**
     * Page sent with the next request; requestNurses resets it only for a page-1 request, and
     * NurseLoadMoreListener asks for more only while it is above 1.
     */
    int page = 1;
    int pageSize = 10;

    /**
     * NurseLoadMoreListener issues a request only while this is true.
     */
    boolean loading;
    // 是否没有更多数据了
    boolean noMoreData = false;

    /**
     * Set once onCreateView has bound the views; until then onVisibilityChanged only marks
     * pendingVisible so the event can be replayed.
     */
    private boolean viewCreated;
    private boolean pendingVisible;
    /**
     * Lets one entering animation trigger one page-1 load; onPause clears it.
     */
    private boolean visibleRefreshed = false;

    ArrayList<NurseInfo> nurses = new ArrayList<>();

    private String keyword = "";

    //筛选
    private TextView genderText, experienceText, regionText;
    private ImageView genderArrow, experienceArrow, regionArrow;
    private View anchorView;
    /**
     * Id of the last tapped filter tab; the filter popup's listener uses it to pick which label
     * receives the chosen title, and ignores the choice for any other id.
     */
    private int selectedTabId = 0;

    private String gender = "0";//性别传的序号
    private String age = "0"; //年龄传的序号
    private String education = "0";// 文化传的序号
    private String region = "0"; //籍贯传中文

    /**
     * Region is sent as the label itself, so region holds one of these strings or its initial "0".
     */
    private String[] regionOptions = new String[]{"北京", "河北", "甘肃", "山西", "河南", "山东", "黑龙江", "湖北", "四川", "江苏", "江西", "广东", "不限"};
    private String[] educationOptions = new String[]{"小学", " 初中", "高中", "中专", "大专", "本科及以上", "不限"};
    private String[] ageOptions = new String[]{"20-29", "30-39", "40-49", "50-59", "60岁以上", "不限"};
    /**
     * Items handed to filterPopup; onClick clears and refills it for the tapped tab before showing
     * the popup.
     */
    private List<ItemEntity> tabItems = new ArrayList<>();

    /**
     * Grid label lists, filled once from the option arrays on the first dropdown opening.
     */
    private ArrayList<String> regionNames = new ArrayList<String>();
    private ArrayList<String> educationNames = new ArrayList<String>();
    private ArrayList<String> ageNames = new ArrayList<String>();
    //性别和经验的弹窗
    private ItemSelectPopup filterPopup;
    //地区和多过滤项目的弹窗
    private PopupWindow dropdownPopup;

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes the next entering animation in onCreateAnimation load page 1
        // again.
        visibleRefreshed = false;
    }

    public static NurseFragment newInstance() {
        return new NurseFragment();
    }

    private void bindViews(View view) {
        anchorView = view.findViewById(R.id.anchor_filter_bar);
        genderText = (TextView) view.findViewById(R.id.tv_gender);
        // This initial label matches none of the cases in requestNurses, so gender keeps its code
        // "0" until a real option is picked.
        genderText.setText("性别");
        experienceText = (TextView) view.findViewById(R.id.tv_experience);
        regionText = (TextView) view.findViewById(R.id.tv_region);
        genderArrow = (ImageView) view.findViewById(R.id.iv_arrow_gender);
        experienceArrow = (ImageView) view.findViewById(R.id.iv_arrow_experience);
        regionArrow = (ImageView) view.findViewById(R.id.iv_arrow_region);
        LinearLayout genderButton = (LinearLayout) view.findViewById(R.id.tab_gender);
        LinearLayout experienceButton = (LinearLayout) view.findViewById(R.id.tab_experience);
        LinearLayout regionButton = (LinearLayout) view.findViewById(R.id.tab_region);
        genderButton.setOnClickListener(this);
        experienceButton.setOnClickListener(this);
        regionButton.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.showLoading().hide();
    }

    /**
     * @return void
     * @Description 性别，经验下拉菜单
     */
    private void showFilterPopup(View anchor) {
        if (filterPopup == null) {
            filterPopup = null;
        }
        // Built once and reused; setWindowAlpha and dismissPopups set it to null, after which the
        // next call builds a new one.
        if (filterPopup == null) {
            filterPopup = new ItemSelectPopup(getActivity());
            filterPopup.setListener(item -> {
                // The chosen title becomes the tab label, and requestNurses reads that label back
                // to derive the code, so the label text is the filter state for gender and
                // experience.
                page = 1;
                switch (selectedTabId) {
                    case R.id.tab_gender:
                        genderText.setText(item.getTitle());
                        genderArrow.setImageResource(R.mipmap.icon_arrow_down_selected);
                        break;

                    case R.id.tab_experience:
                        experienceText.setText(item.getTitle());
                        experienceArrow.setImageResource(R.mipmap.icon_arrow_down_selected);
                        break;

                    // A choice made while the region tab is the last one tapped changes nothing
                    // and sends no request.
                    default:
                        return;
                }
                requestNurses(false, 1);
            });
        }
        // Items are pushed on every call because one popup instance serves both the gender and the
        // experience tab.
        filterPopup.updateItems(tabItems);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setFocusable(true);
        // Tapping a tab while the popup is open closes it instead of reopening it.
        if (!filterPopup.isShowing()) {
            showPopupAtAnchor(filterPopup, anchor, 0, 0);
        } else {
            filterPopup.dismiss();
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // pendingVisible is set even when the view exists; onCreateView clears it after replaying.
        // Resetting noMoreData lets load-more work again after the reload.
        pendingVisible = true;
        noMoreData = false;
        if (viewCreated && isVisible) {
            requestNurses(true, 1);
        }
    }

    /**
     * Must run after bindViews because it uses the bound views; it also stores the inflater that
     * showFilterDropdown needs later.
     */
    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NurseListAdapter(getActivity(), nurses);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // 设置加载更多和刷新监听器
        refreshLayout.setOnLoadMoreListener(new NurseLoadMoreListener(NurseFragment.this));
        refreshLayout.setOnRefreshListener(new NurseRefreshListener(NurseFragment.this));
        loadingView.setActionOnClickListener(new RetryClickListener(NurseFragment.this));

        // 初始化 LayoutInflater
        inflater = LayoutInflater.from(getActivity());
    }

    /**
     * Maps label texts to codes: 男 gives gender "2", 女 gives "1", 不限 gives "0", and 2到5年 gives
     * workYears "2". A label outside these cases leaves gender at its previous code and workYears
     * empty. page is reset only for a page-1 request; for any other newPage the current page is
     * sent, and newPage with isRefresh go to NurseListCallback.
     */
    final void requestNurses(Boolean isRefresh, int newPage) {
        String genderText = this.genderText.getText().toString();
        switch (genderText) {
            case "不限":
                gender = "0";
                break;
            case "男":
                gender = "2";
                break;
            case "女":
                gender = "1";
                break;
        }
        // keyword is cleared on every call, so this list request carries no text filter.
        keyword = "";
        String workYears = "";
        String experience = this.experienceText.getText().toString();
        switch (experience) {
            case "不限":
                workYears = "0";

                break;
            case "2年以下":
                workYears = "1";

                break;
            case "2到5年":
                workYears = "2";

                break;
            case "5到10年":
                workYears = "3";

                break;
            case "10年以上":
                workYears = "4";

                break;
        }
        if (newPage == 1) {
            page = newPage;
        }
        // An exception from loadCaregivers is printed and not rethrown.
        try {
            ApiClient.loadCaregivers(keyword, "", String.valueOf(page), "10", workYears, "", gender, age, region, education, new NurseListCallback(this, newPage, isRefresh));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides setting the window alpha, it dismisses and drops filterPopup, so the next gender or
     * experience tap rebuilds it; PopupDismissListener calls it with 1f when the region dropdown
     * closes.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
        if (filterPopup != null) {
            filterPopup.dismiss();
            filterPopup = null;
        }
    }

    /**
     * @return void
     * @Description 弹出地区的下拉菜单
     */
    public void showFilterDropdown() {
        // A fresh content view and popup are built on every opening, while the name lists are
        // filled only once; the size checks stop each opening from appending the options again.
        popupContentView = inflater.inflate(R.layout.popupmenu, null);
        MyGridView regionList = (MyGridView) popupContentView.findViewById(R.id.gv_region_list);
        MyGridView educationList = (MyGridView) popupContentView.findViewById(R.id.gv_education_list);
        MyGridView ageList = (MyGridView) popupContentView.findViewById(R.id.gv_age_list);
        Button searchBt = (Button) popupContentView.findViewById(R.id.confirm_button);
        if (regionNames.size() < 2) {
            for (int i = 0; i < regionOptions.length; i++) {
                regionNames.add("" + regionOptions[i]);
            }
        }
        if (ageNames.size() < 2) {
            for (int i = 0; i < ageOptions.length; i++) {
                ageNames.add("" + ageOptions[i]);
            }
        }

        final FilterGridAdapter ageAdapter = new FilterGridAdapter(getActivity(), ageNames);

        ageAdapter.setSelectedPosition(-1);
        // age 保存的是从 1 开始的序号
        if (age.length() > 0 && Integer.parseInt(age) > 0) {
            // For example age "3" highlights position 2, the 40-49 cell; "0" leaves no cell
            // highlighted.
            ageAdapter.setSelectedPosition(Integer.parseInt(age) - 1);
        }

        ageList.setAdapter(ageAdapter);
        ageList.setOnItemClickListener((parent, view1, position, id) -> {
            ageAdapter.setSelectedPosition(position);
            ageAdapter.notifyDataSetChanged();
            String str = ageNames.get(position);
            // The labels are distinct, so the loop stores position + 1: tapping 50-59 at position
            // 3 gives age "4".
            for (int i = 0; i < ageNames.size(); i++) {
                if (str.equals(ageNames.get(i))) {
                    age = i + 1 + "";
                    break;
                }
            }
        });

        final FilterGridAdapter regionAdapter = new FilterGridAdapter(getActivity(), regionNames);

        regionAdapter.setSelectedPosition(-1);

        // The stored label is matched to preselect a cell; the initial "0" matches nothing, so no
        // cell is highlighted.
        if (region.length() > 0) {
            for (int i = 0; i < regionOptions.length; i++) {
                if (regionOptions[i].equals(region)) {
                    regionAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
        regionList.setAdapter(regionAdapter);
        regionList.setOnItemClickListener((parent, view12, position, id) -> {
            regionAdapter.setSelectedPosition(position);
            regionAdapter.notifyDataSetChanged();
            // Picking 不限 stores that label as the region rather than "0".
            region = regionOptions[position];
        });
        if (educationNames.size() < 2) {
            for (int i = 0; i < educationOptions.length; i++) {
                educationNames.add("" + educationOptions[i]);
            }
        }

        final FilterGridAdapter educationAdapter = new FilterGridAdapter(getActivity(), educationNames);
        educationAdapter.setSelectedPosition(-1);
        // education is also a 1-based index, so "2" highlights position 1.
        if (education.length() > 0 && Integer.parseInt(education) > 0) {
            educationAdapter.setSelectedPosition(Integer.parseInt(education) - 1);
        }

        educationList.setAdapter(educationAdapter);
        educationList.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 设置选中颜色为透明色
        educationList.setOnItemClickListener((parent, view13, position, id) -> {
            educationAdapter.setSelectedPosition(position);
            educationAdapter.notifyDataSetChanged();


            // The code is the 1-based position of the label in AppUtils.educationOptions; if the
            // label is not found there, education keeps its previous value.
            String str = educationOptions[position];
            for (int i = 0; i < AppUtils.educationOptions.length; i++) {
                if (str.equals(AppUtils.educationOptions[i])) {
                    education = i + 1 + "";
                    break;
                }
            }
        });
        tabItems.clear();
        ItemEntity e = new ItemEntity();
        tabItems.add(e);

        // The popup spans the full width and is as tall as its content.
        dropdownPopup = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dropdownPopup.setAnimationStyle(R.style.AnimTop);
        dropdownPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        dropdownPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable is set together with outside touch and focus so that a tap outside
        // the dropdown or the back key closes it.
        dropdownPopup.setOutsideTouchable(true);
        dropdownPopup.setFocusable(true);
        dropdownPopup.setBackgroundDrawable(new BitmapDrawable());
        dropdownPopup.setOnDismissListener(new PopupDismissListener());

        searchBt.setOnClickListener(v -> {
            // Confirming uses the values the grid clicks already stored: it closes any open popup,
            // resets to page 1 and requests with them.
            regionArrow.setImageResource(R.mipmap.icon_arrow_down_selected);

            dismissPopups();
            page = 1;
            requestNurses(false, 1);
        });
    }

    /**
     * Restores full window alpha and drops filterPopup through setWindowAlpha, then marks the
     * region arrow as selected.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowAlpha(1f);
            regionArrow.setImageResource(R.mipmap.icon_arrow_down_selected);
        }
    }

    /**
     * Closes whichever popup is open and nulls it so the next opening rebuilds it; for the
     * dropdown the window alpha is also set back to 1.
     */
    private void dismissPopups() {
        if (dropdownPopup != null && dropdownPopup.isShowing()) {
            dropdownPopup.dismiss();
            dropdownPopup = null;
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);
        }
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            filterPopup = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Cleared first so gender and experience options never mix in the shared popup.
        tabItems.clear();
        switch (v.getId()) {
            case R.id.tab_gender:
                selectedTabId = R.id.tab_gender;
                genderText.setTextColor(UserApp.getInstance().getResources().getColor(R.color.main_color));
                genderArrow.setImageResource(R.mipmap.icon_arrow_up_gray);
                experienceText.setTextColor(getResources().getColor(R.color.text_secondary));
                experienceArrow.setImageResource(R.mipmap.icon_arrow_down_gray);
                regionText.setTextColor(getResources().getColor(R.color.text_secondary));
                regionArrow.setImageResource(R.mipmap.icon_arrow_down_gray);
                // A chosen title becomes a code in requestNurses only if it matches one of the
                // labels switched on there.
                for (int i = 0; i < AppUtils.genderOptions.length; i++) {
                    ItemEntity item = new ItemEntity();
                    item.setTitle(AppUtils.genderOptions[i]);
                    tabItems.add(item);
                }
                showFilterPopup(anchorView);
                break;
            case R.id.tab_experience:
                selectedTabId = R.id.tab_experience;
                experienceText.setTextColor(UserApp.getInstance().getResources().getColor(R.color.main_color));
                experienceArrow.setImageResource(R.mipmap.icon_arrow_up_gray);
                genderText.setTextColor(getResources().getColor(R.color.text_secondary));
                genderArrow.setImageResource(R.mipmap.icon_arrow_down_gray);
                regionText.setTextColor(getResources().getColor(R.color.text_secondary));
                regionArrow.setImageResource(R.mipmap.icon_arrow_down_gray);
                for (int i = 0; i < AppUtils.experienceOptions.length; i++) {
                    ItemEntity item = new ItemEntity();
                    item.setTitle(AppUtils.experienceOptions[i]);
                    tabItems.add(item);
                }
                showFilterPopup(anchorView);
                break;
            case R.id.tab_region:
                selectedTabId = R.id.tab_region;

                regionText.setTextColor(UserApp.getInstance().getResources().getColor(R.color.main_color));
                regionArrow.setImageResource(R.mipmap.icon_arrow_up_gray);
                experienceText.setTextColor(getResources().getColor(R.color.text_secondary));
                experienceArrow.setImageResource(R.mipmap.icon_arrow_down_gray);
                genderText.setTextColor(getResources().getColor(R.color.text_secondary));
                genderArrow.setImageResource(R.mipmap.icon_arrow_down_gray);
                // The region tab toggles the dropdown; showFilterDropdown has to run first because
                // it creates the dropdownPopup shown on the next line.
                if (dropdownPopup != null && dropdownPopup.isShowing()) {
                    dropdownPopup.dismiss(); // 点击后关闭菜单
                } else {
                    showFilterDropdown();
                    dropdownPopup.showAsDropDown(v, 0, 0); // 在按钮下方显示菜单
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The first entering animation after a pause or an exit loads page 1; a second enter in a
        // row only clears the flag, so consecutive enters alternate between loading and not.
        if (enter && !visibleRefreshed) {
            visibleRefreshed = true;
            requestNurses(false, 1);
        } else {
            visibleRefreshed = false;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nurse, container, false);
        bindViews(rootView);
        initList();
        // viewCreated goes true before the replay so the replayed call really requests;
        // pendingVisible is cleared afterwards because onVisibilityChanged sets it again.
        viewCreated = true;
        if (pendingVisible) {
            onVisibilityChanged(true);
            pendingVisible = false;
        }
        return rootView;
    }

    /**
     * @return void
     * @Description 将popupWindow 显示到指定的view的底部
     * 带有高度校正
     */
    public static void showPopupAtAnchor(PopupWindow popupWindow, View anchorView, int x, int y) {
        // For example a 1920-pixel screen with the anchor's visible bottom at 400 gives a height
        // of 1520; below API 24 the popup keeps the height it already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 设置 PopupWindow 的高度为 (屏幕高度 - 锚点视图可见区域底部)
            Rect visibleFrame = new Rect();
            anchorView.getGlobalVisibleRect(visibleFrame);
            int screenHeight = anchorView.getResources().getDisplayMetrics().heightPixels;
            popupWindow.setHeight(screenHeight - visibleFrame.bottom); // 底部可用高度
        }
        popupWindow.showAsDropDown(anchorView, x, y);
    }
}
