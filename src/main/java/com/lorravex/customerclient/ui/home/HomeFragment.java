/*
 * Drives the home screen. Creating the view shows a loading state and then starts three requests:
 * cycle products (only when a current city is set), shared product data and the home page.
 * HomePageCallback stores the page and calls showHomePage, which builds a new item adapter, adds
 * the banner and news headers, fills the small pictures and requests the news that
 * ConsultListCallback binds into the nested list. The login button runs a referee check that leads
 * to either a QR share dialog or the login screen. A RemarkAction subscriber reloads the page, and
 * the cycle product lists are static and shared by every instance.
 */
package com.lorravex.customerclient.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorravex.customerclient.BaseFragment;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.common.BannerItem;
import com.lorravex.customerclient.common.CallDialog;
import com.lorravex.customerclient.common.ListViewForScrollView;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.ConSultInfo;
import com.lorravex.customerclient.model.CycleProductInfo;
import com.lorravex.customerclient.model.response.RespHomePageInfo;
import com.lorravex.customerclient.ui.home.model.ProductItem;
import com.lorravex.customerclient.ui.home.adapter.HomeItemAdapter;
import com.lorravex.customerclient.ui.home.adapter.ConsultAdapter;
import com.lorravex.customerclient.ui.login.LoginActivity;
import com.lorravex.customerclient.ui.member.MemberWebActivity;
import com.lorravex.customerclient.util.EventBus2;
import com.lorravex.customerclient.util.RecyclerViewNoBugLinearLayoutManager;
import com.lorravex.customerclient.util.ScreenUtil;
import com.lorravex.customerclient.util.event.RemarkAction;
import com.lorravex.customerclient.view.BannerController;
import com.lorravex.customerclient.view.LoadingView;
import com.lorravex.customerclient.view.OneConsultActivity;
import com.lorravex.customerclient.view.autoviewpager.AutoScrollViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * TAG names the page in the analytics calls of onPause and onResume.
     */
    private final String TAG = HomeFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Holds the last home page response, set by HomePageCallback and read by its banner click
     * handler.
     */
    public RespHomePageInfo homePageInfo;
    private ImageView loginButton;
    /**
     * Package-private, like the banner, news and QR fields below, so the callbacks in this package
     * change them directly.
     */
    LoadingView loadingView;
    /**
     * URL of the last QR image loaded; it stays set when a later QR response is unusable, and
     * sharing reads it.
     */
    String qrImageUrl;

    private HomeItemAdapter homeAdapter;
    /**
     * A new controller comes from each addBannerHeaderView call, and it is null until a home page
     * with items arrives, which is why the lifecycle methods check it.
     */
    BannerController bannerHelper;
    ArrayList<BannerItem> bannerItems = new ArrayList<BannerItem>();
    ArrayList<String> bannerImageUrls = new ArrayList<String>();
    ConsultAdapter newsAdapter;
    ArrayList<ConSultInfo> consultList = new ArrayList<>();

    /**
     * Created in addHeaderView, so it exists only once a home page with items has been shown.
     */
    ListViewForScrollView listView;
    private LinearLayout headerLayout;
    private ImageView smallPicView1;
    private ImageView smallPicView2;
    private ImageView smallPicView3;
    private ImageView smallPicView4;
    private TextView smallTitle1;
    private TextView smallTitle2;
    private TextView smallTitle3;
    private TextView smallTitle4;


    /**
     * These lists are static, so every instance shares them and they outlive a recreated fragment.
     */
    static List<CycleProductInfo.CycleProductData> cycleProductList = new ArrayList<>();
    static ArrayList<ProductItem> cycleProductItems = new ArrayList<>();
    static ArrayList<ProductItem> newsListBackup = new ArrayList<>();


    /*
    reloads home page and news data when a RemarkAction event arrives
     */
    protected EventBus2.EventSubscriber<RemarkAction> cityChangeListener;

    public HomeFragment() {
        // The subscriber is bound to this instance and is built before any view exists.
        cityChangeListener = new LoginStateListener(this);
        cityChangeListener.makeSticky();
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.home_fragment_rvHome);
        loginButton = (ImageView) view.findViewById(R.id.ivLoginButton);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        // Loading stays visible until HomePageCallback hides it or swaps it for the retry or empty
        // state.
        loadingView.showLoading().show();
    }

    /*
    show home page info(items, headers and small pictures)
     */
    void showHomePage(RespHomePageInfo homePageInfo) {
        if (homePageInfo != null) {
            // data is read without a check, so a non-null response must carry it.
            List<RespHomePageInfo.HomeItemsBean> items = homePageInfo.data.items;

            if(null != items && items.size() > 0){
                if (homeItems != null && homeItems.size() > 0) {
                    homeItems.clear();
                    homeItems = new ArrayList<>();
                }

                // The adapter receives the response's list object itself.
                homeItems = homePageInfo.data.items;
                if (homeItems.size() > 0) {
                    //给RecyclerView添加适配器
                    homeAdapter = new HomeItemAdapter(getActivity(), homeItems);
                    // A new adapter is made on every response, and the headers below attach to it,
                    // so they must come after this line.
                    recyclerView.setAdapter(homeAdapter);

                    //添加头部轮播图
                    addBannerHeaderView(recyclerView);

                    addHeaderView(recyclerView);

                    // Comes after the banner header because it fills the small picture views
                    // created there.
                    loadSmallPics(homePageInfo);
                }
            }
        }
        // News is requested after every home page response, whether or not items were shown.
        loadHomeNews();
    }

    /*
    add big banner images header
     */
    private void addBannerHeaderView(RecyclerView recyclerView) {
        View bannerHeaderView = LayoutInflater.from(UserApp.getInstance())
                .inflate(R.layout.bannerheader, recyclerView, false);

        smallPicView1 = (ImageView) bannerHeaderView.findViewById(R.id.ivSmallPic1);
        smallPicView2 = (ImageView) bannerHeaderView.findViewById(R.id.ivSmallPic2);
        smallPicView3 = (ImageView) bannerHeaderView.findViewById(R.id.ivSmallPic3);
        smallPicView4 = (ImageView) bannerHeaderView.findViewById(R.id.ivSmallPic4);

        smallTitle1 = (TextView) bannerHeaderView.findViewById(R.id.smallTitle1);
        smallTitle2 = (TextView) bannerHeaderView.findViewById(R.id.smallTitle2);
        smallTitle3 = (TextView) bannerHeaderView.findViewById(R.id.smallTitle3);
        smallTitle4 = (TextView) bannerHeaderView.findViewById(R.id.smallTitle4);
        AutoScrollViewPager viewPager = (AutoScrollViewPager) bannerHeaderView.findViewById(R.id.view_pager);
        // The banner is as wide as the screen and half as tall: a width of 1080 px gives 540 px.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtil.screenWidth, ScreenUtil.screenWidth/2));

        ViewGroup indicator = (ViewGroup)bannerHeaderView.findViewById(R.id.ll_index_container);
        bannerHelper = new BannerController(viewPager, indicator);
        // Requires homeAdapter to exist, which showHomePage ensures before calling here.
        homeAdapter.setBannerHeader(bannerHeaderView);
    }

    /**
     * Fills the four small picture slots from data.smallPic in order: entry 0 to slot 1, entry 3
     * to slot 4. Nothing happens when the list is null or has fewer than four entries.
     */
    private void loadSmallPics(RespHomePageInfo homePageInfo) {

        List<RespHomePageInfo.HomeSmallPicBean> smallPics = homePageInfo.data.smallPic;

        if (null != smallPics && smallPics.size() >= 4) {
            // Every image skips Glide's memory and disk caches, so it is fetched anew on each
            // load, and it is sized to the view's current width and height.
            Glide.with(UserApp.getInstance())
                    .load(smallPics.get(0).imageUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(smallPicView1.getWidth(), smallPicView1.getHeight())
                    .into(smallPicView1);

            Glide.with(UserApp.getInstance())
                    .load(smallPics.get(1).imageUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(smallPicView2.getWidth(), smallPicView2.getHeight())
                    .into(smallPicView2);

            Glide.with(UserApp.getInstance())
                    .load(smallPics.get(2).imageUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(smallPicView3.getWidth(), smallPicView3.getHeight())
                    .into(smallPicView3);

            Glide.with(UserApp.getInstance())
                    .load(smallPics.get(3).imageUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(smallPicView4.getWidth(), smallPicView4.getHeight())
                    .into(smallPicView4);

            // Titles use the same index-to-slot order as the images.
            smallTitle1.setText(smallPics.get(0).title);
            smallTitle2.setText(smallPics.get(1).title);
            smallTitle3.setText(smallPics.get(2).title);
            smallTitle4.setText(smallPics.get(3).title);
        }
    }

    /**
     * Only the cycle products are re-requested; the news comes back through loadHomePage, whose
     * callback ends in loadHomeNews.
     */
    static void refreshNewsData() {
        loadCycleProducts();
    }

    /**
     * Starts empty and is replaced by each home page response's item list.
     */
    private List<RespHomePageInfo.HomeItemsBean> homeItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // initViews must run first, since setupViews uses the views it looks up.
        initViews(view);
        setupViews();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Banner auto-scroll pauses while the fragment is hidden and resumes when it is shown.
        if (hidden) {
            if (bannerHelper != null) {
                bannerHelper.stop();
            }
        } else {
            if (bannerHelper != null) {
                bannerHelper.start();
            }
        }
    }

    final void showPhoneDialog(String phone) {
        CallDialog dialog = new CallDialog(getActivity());
        dialog.setContext(getActivity());
        // Expects a value with a ':' separator and shows the part after the first one, so
        // "tel:12345" shows 12345.
        String[] strings = phone.split(":");
        dialog.phoneText.setText(strings[1]);
        dialog.showDialog();
    }

    final void showQrCode(String qrContentUrl) {
        // QrImageCallback loads the image into a dialog that offers sharing.
        ApiClient.loadQRImage(qrContentUrl, new QrImageCallback(this));
    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    public static ArrayList<ProductItem> getCycleProductItems() {
        // An empty list also starts a cycle product request, and the static list is then returned
        // as it stands.
        if (cycleProductItems == null || cycleProductItems.size() == 0) {
            loadCycleProducts();
        }

        return cycleProductItems;
    }

    final void startLogin() {
        // The token is cleared first, so login starts from a signed-out state.
        ApiClient.clearToken();

        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        intent.putExtra("startlocation", "true");
        // onActivityResult reacts only to 4209, so this request code 1 has no handling there.
        startActivityForResult(intent, 1);
    }

    private void checkReferee() {
        try {
            // RefereeCheckCallback chooses between the QR dialog and login, and an exception while
            // issuing the request is only logged.
            ApiClient.loadBePersons(new RefereeCheckCallback(this));
        } catch (Exception e) {
            AppUtils.saveLogFile("HomeFragment:" + e.getLocalizedMessage() + e.getMessage());
        }
    }

    private void loadHomeNews() {
        try {
            // The news request uses fixed arguments, and its response lands in consultList and the
            // nested list view.
            ApiClient.loadNewsList("1", "3", "", "1", new ConsultListCallback(this));
        } catch (Exception e) {
            AppUtils.saveLogFile("MainActivity:" + e.getLocalizedMessage());
        }
    }

    private static void loadCycleProducts() {
        // The callback takes no fragment, which lets this static method and refreshNewsData use
        // it.
        ApiClient.loadCycleProductInfo("", new CycleProductCallback());
    }

    private void loadProductData() {
        try {
            // ProductInfoCallback fills the care item and city lists shared through AppUtils.
            ApiClient.loadCommonData(new ProductInfoCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.saveLogFile("MainActivity:" + e.getLocalizedMessage());
        }
    }

    private void setupViews() {
        loginButton.setOnClickListener(this);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 设置为垂直布局
        recyclerView.setLayoutManager(layoutManager);
        // The news adapter is created before any news request, so ConsultListCallback always finds
        // it.
        newsAdapter = new ConsultAdapter(getActivity());
        newsAdapter.setListener(info -> {
            // Type "1" opens the in-app news page built from the entry id, and any other type
            // opens the entry's own newsurl.
            if (info.type.equals("1")) {
                MemberWebActivity.start(getActivity(), "安心资讯", "http://www.service-site.example/index/hotnewslist?id=" + info.id, "", "");
            } else {
                MemberWebActivity.start(getActivity(), "安心资讯", info.newsurl, "", "");
            }
        });

        // Cycle products are only requested once a current city is set. loadHomePage below falls back to
        // a fixed city id instead.
        if (!TextUtils.isEmpty(ApiClient.getCurrentCity())) {
            loadCycleProducts();
        }

        // Product data and the home page are requested on every view creation.
        loadProductData();
        loadHomePage();
    }

    /*
    share image by SDK of UM
     */
    public void shareImage(String imgPath, int type) {
        UMImage image = new UMImage(getActivity(), imgPath);//网络图片
        // The thumbnail is built from the same image's URL.
        image.setThumb(new UMImage(getActivity(), image.asUrlImage()));
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        // Type 1 shares to WEIXIN, and any other value shares to WEIXIN_CIRCLE.
        if (type == 1) {
            new ShareAction(getActivity()).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
        } else {
            new ShareAction(getActivity()).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
        }

    }

    /**
     * Built at construction, so every share from this fragment reports through the same listener.
     */
    private UMShareListener shareListener = new ShareResultListener(this);

    public void loadHomePage() {

        String city = ApiClient.getCurrentCity();

        if (TextUtils.isEmpty(city)) {
            city = "1101";
        }

        try {
            // The app version is sent along with the city, and errors while issuing the request
            // are only logged.
            ApiClient.loadHomePage(ApiClient.appVersion, city, new HomePageCallback(this));
        } catch (Exception e) {
            AppUtils.saveLogFile("MainActivity:" + e.getLocalizedMessage());
        }
    }

    /*
    recalculate listview height
     */
    public void adjustListHeight() {
        if (newsAdapter == null) {
            return;
        }

        int heightTotal = 0;

        for (int i = 0; i < newsAdapter.getCount(); i++) {
            // A fresh row view is inflated for each position and measured with unspecified
            // constraints.
            View listItem = newsAdapter.getView(i, null, listView);

            listItem.measure(0, 0);

            heightTotal += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the rows plus one divider per gap plus 15 px. For example, three 100 px
        // rows with a 2 px divider give 300 + 4 + 15 = 319. With no rows, the height is 15 minus
        // one divider height.
        params.height = heightTotal + (listView.getDividerHeight() * (newsAdapter.getCount() - 1));
        params.height += 15;
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLoginButton:
                // The login button checks referee status first rather than opening login.
                checkReferee();
                break;
            case R.id.headerLayout:
                // Request code 4209 makes onActivityResult refresh the news list on return.
                startActivityForResult(new Intent(getActivity(), OneConsultActivity.class), 4209);
                break;
            default:
                break;

        }
    }

    private void addHeaderView(final RecyclerView recyclerView) {
        //recyclerView要初始化之后才能这样写
        View headerView = LayoutInflater.from(UserApp.getInstance()).inflate(R.layout.avoid_consult, recyclerView,false);
        listView = (ListViewForScrollView) headerView.findViewById(R.id.home_fragment_listView);
        // Keeps the nested list from taking focus inside the scrolling RecyclerView.
        listView.setFocusable(false);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(this);

        // Requires homeAdapter, so this runs after showHomePage creates it.
        homeAdapter.setConsultHeader(headerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4209) {
            // Only redraws the current entries, without making a new news request.
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner on every resume once a controller exists.
        if (bannerHelper != null) {
            bannerHelper.start();
        }
        //友盟统计
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getActivity());
    }
}
