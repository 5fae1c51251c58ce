/*
 * Shows a product detail screen with these parts: a ViewPager holding a web detail page and an
 * evaluation page under a sliding tab indicator, a label grid for choosing order options, price
 * views, and a bottom bar that changes with time type and care type. onCreate runs initViews, then
 * initData, then requests product details and order labels; results arrive through callback
 * objects that are given this activity. Changing labels re-requests product grades, and booking or
 * consulting requests person data with an order type. A return from the login screen under request
 * code 2003 recalculates the monthly price. goSubmitOrder forwards the chosen care type, labels,
 * grade and time type to SubmitOrderActivity.
 */
package com.lorravex.customerclient.ui.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.common.CustomViewPager;
import com.lorravex.customerclient.model.HomeDetailInfo;
import com.lorravex.customerclient.model.ProductFilterBean;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.home.adapter.MyFragmentAdapter;
import com.lorravex.customerclient.ui.login.LoginActivity;
import com.lorravex.customerclient.ui.order.SubmitOrderActivity;
import com.lorravex.customerclient.ui.view.TypeLabelGridLayout;
import com.lorravex.customerclient.util.ScreenUtil;
import com.lorravex.customerclient.view.LoadingView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NewProductDetailActivity extends BaseActivity implements View.OnClickListener,TypeLabelGridLayout.LabelChangeListener{
    private static final String TAG = "NewProductDetailActivity";
    private ImageView backButton;
    TextView titleView;
    ImageView shareButton;
    /**
     * Compared with "month" to choose between the monthly and daily bottom bar, and to decide
     * whether a login return recalculates the price.
     */
    String timeType;
    /**
     * Passed to SubmitOrderActivity as entry_type; initData sets it to "3".
     */
    private String entryType = "";
    TypeLabelGridLayout labelLayout;
    String careType ;
    String qrImageUrl;
    TextView priceView;
    TextView discountView;
    private TextView consultButton;
    /**
     * Index of the tab the indicator sits under; switchTab animates from it and then updates it.
     */
    int currentTab = 0;
    private ImageView tabIndicator;
    CustomViewPager viewPager;
    TextView detailTab;
    TextView evaluateTab;
    int normalTabColor;
    int indicatorWidth;
    /**
     * Left margin that centres the indicator bitmap within one half of the screen width.
     */
    int indicatorOffset;
    /**
     * Starts at -1. It is sent to calculatePrice as a string and to the order screen as
     * order_grade.
     */
    int orderGrade = -1;
    private String productName;
    private NewHospitalDetailFragment detailFragment;
    EvaluateFragment evaluateFragment;
    private List<Fragment> fragments=new ArrayList<>();
    List<ProductFilterBean> filterBeans=new ArrayList<>();
    private String selectedLabels;
    /**
     * Care type used for grade queries, price calculation and the order; initData copies it from
     * the intent's care_type.
     */
    private String selectedCareType;

    private View.OnClickListener tabClickListener = new TabClickListener(this);

    private UMShareListener shareListener = new ShareListener(this);

    public HomeDetailInfo detailInfo;


    /**
     * Must run after initViews, since it attaches listeners to the views found there and toggles
     * their visibility.
     */
    private void initData(){
        careType=getIntent().getStringExtra("care_type");
        timeType = getIntent().getStringExtra("time_type");
        productName = getIntent().getStringExtra("product_name");
        entryType = "3";
        consultButton.setOnClickListener(this);
        consultLayout.setOnClickListener(this);
        bookLayout.setOnClickListener(this);
        labelLayout.setChangeListener(this);
        selectedCareType=careType;
        // Non-monthly products show the daily layout and the consult button. Monthly products with
        // care type "209" hide all four controls. Other monthly products show the monthly and
        // consult layouts, plus the tip view when memberState is not 1 or the care type is "210".
        if(!TextUtils.equals(timeType, "month")) {


            monthLayout.setVisibility(View.GONE);
            dayLayout.setVisibility(View.VISIBLE);
            consultLayout.setVisibility(View.GONE);
            consultButton.setVisibility(View.VISIBLE);

        }else{
            if(TextUtils.equals(careType, "209")){
                monthLayout.setVisibility(View.GONE);
                dayLayout.setVisibility(View.GONE);
                consultLayout.setVisibility(View.GONE);
                consultButton.setVisibility(View.GONE);
            }else {
                monthLayout.setVisibility(View.VISIBLE);
                dayLayout.setVisibility(View.GONE);
                consultLayout.setVisibility(View.VISIBLE);
                consultButton.setVisibility(View.GONE);

                if ((AppUtils.memberState != 1 && !TextUtils.equals("209", careType)) || TextUtils.equals("210", careType)) {
                    tipView.setVisibility(View.VISIBLE);
                }
            }

        }
        // First grade query, made with no labels selected.
        loadProductGrades("", careType);
    }

    private void initViews(){
        backButton=findViewById(R.id.ndh_back);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        shareButton = findViewById(R.id.ndh_share);
        labelLayout = findViewById(R.id.item_labels);
        priceView=findViewById(R.id.product_price);
        discountView=findViewById(R.id.product_discount);
        consultButton=findViewById(R.id.consult);
        viewPager=findViewById(R.id.vp_hospital_detail);
        detailTab=findViewById(R.id.detail_tab);
        evaluateTab=findViewById(R.id.evaluate_tab);
        tabIndicator=findViewById(R.id.iv_product_detail_indicator);
        normalTabColor=getResources().getColor(R.color.normal_text_color);
        detailTab.setOnClickListener(tabClickListener);
        evaluateTab.setOnClickListener(tabClickListener);
        originalPriceView = findViewById(R.id.tv_something_price);
        tipView = findViewById(R.id.tv_pay_first_price);
        monthLayout = findViewById(R.id.ll_month_layout);
        dayLayout = findViewById(R.id.ll_day_layout);
        consultLayout=findViewById(R.id.ll_consult);
        hintView=findViewById(R.id.tv_plan_hint);
        bookLayout=findViewById(R.id.ll_book);
        Bitmap bitmap=BitmapFactory.decodeResource(getResources(),R.drawable.tab_indicator);
        indicatorWidth=bitmap.getWidth();
        // With a 1080-pixel screen and a 100-pixel bitmap the offset is (540 - 100) / 2 = 220,
        // which centres the indicator in the first half.
        indicatorOffset=(ScreenUtil.screenWidth /2-indicatorWidth)/2;
        // Places the indicator under the first tab; currentTab is still 0, so the animation's
        // start and end match.
        switchTab(0);
        loadingView=findViewById(R.id.loading);
        loadingView.showLoading().hide();
    }

    /**
     * 分享到微信或者朋友圈
     * @param url 图片对应的url
     * @param type type为1是微信好友，否则是朋友圈
     */
    public void shareToWeixin(String url, int type){

        // The thumbnail is built from the same URL, and the share outcome goes to shareListener.
        UMImage image = new UMImage(this, url);
        UMImage thumb = new UMImage(this, image.asUrlImage());
        image.setThumb(thumb);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        if(type==1) {
            new ShareAction(this)
                    .withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN).
                    setCallback(shareListener).share();
        }else{
            new ShareAction(this)
                    .withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
                    setCallback(shareListener).share();
        }
    }


    /**
     * Each label's id is the text after its first "-", or the whole string if it has none; the
     * ArraySet drops duplicates. Its toString "[12, 7]" becomes "12,7" once the brackets and
     * spaces are removed, so id order follows the set, not the selection. An empty or null
     * selection re-queries grades with no labels.
     */
    @Override
    public void onLabelsChanged(List<String> selectedLabels) {
        if(selectedLabels!=null&&selectedLabels.size()>0){
            Set<String> ids=new ArraySet<>();
            for(int i=0;i<selectedLabels.size();i++){
                String s=selectedLabels.get(i);
                ids.add(s.substring(s.indexOf("-")+1));
            }
            String s=ids.toString();
            s=s.substring(1,s.length()-1);
            s=s.replaceAll(" ","");

            this.selectedLabels=s;
            loadProductGrades(s,selectedCareType);
        }else{
            loadProductGrades("",selectedCareType);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so its share flow can complete.
        UMShareAPI.get( this ).onActivityResult(requestCode, resultCode, data);
        // 2003 is the request code requireLogin uses. For monthly products the price is
        // recalculated with the current care type and grade, whatever the result code is.
        if(requestCode==2003&&TextUtils.equals(timeType, "month")){
            calculatePrice(selectedCareType,String.valueOf(orderGrade));
        }
    }

    @Override
    public void onClick(View v) {
        int type;
        // Booking sends order type 2 (order form); both the consult button and the consult layout send 1.
        switch (v.getId()){
            case R.id.ndh_back:
                finish();
                break;
            case R.id.ll_book:
                type=2;
                requestOrderType(type);
                break;
            case R.id.consult:
            case R.id.ll_consult:
                type=1;
                requestOrderType(type);
                break;
            default:
                break;
        }
    }

    /**
     * The order type travels in BePersonCallback. An exception thrown while making the request is
     * written to the log file and not rethrown.
     */
    private void requestOrderType(int orderType){
        try{
            ApiClient.loadBePersons(new BePersonCallback(this,orderType));
        }catch(Exception ex){
            AppUtils.saveLogFile(TAG+":"+ex.getLocalizedMessage()+ex.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_product_detail);
        initViews();
        initData();
        loadProductData();
        loadOrderLabels();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking under TAG is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }


    TextView originalPriceView;
    private TextView tipView;
    private LinearLayout monthLayout;
    LinearLayout dayLayout;
    LinearLayout consultLayout;
    TextView hintView;
    LinearLayout bookLayout;
    LoadingView loadingView;

    /**
     * 移动选项卡指示器
     */
    final void switchTab(int index){
        // Each tab slot is indicatorWidth plus two offsets, which is half the screen. With width
        // 100 and offset 220 the slot is 540, so moving from tab 0 to tab 1 animates from 220 to
        // 760. Fill-after keeps the indicator at the end, and currentTab is updated so the next
        // move starts there.
        int lineWidth= indicatorWidth+2*indicatorOffset;
        int start=currentTab*lineWidth+indicatorOffset;
        int end=index*lineWidth+indicatorOffset;
        TranslateAnimation animation = new TranslateAnimation(start,end,0,0);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        tabIndicator.startAnimation(animation);
        currentTab=index;
    }

    void updateTabColors(int curIndex) {
        // Index 1 highlights the evaluation tab with server_color; any other index highlights the
        // detail tab.
        if (curIndex == 1) {
            detailTab.setTextColor(normalTabColor);
            evaluateTab.setTextColor(getResources().getColor(R.color.server_color));
        } else {
            detailTab.setTextColor(getResources().getColor(R.color.server_color));
            evaluateTab.setTextColor(normalTabColor);
        }
    }

    /**
     * 设置详情，评价页面
     */
    final void setupPages(){
        // detailInfo must be non-null, and nothing is set up when its data is null. Both fragments
        // share one Bundle holding the whole detailInfo. The evaluation tab title shows the
        // evaluation count in brackets, for example (5) for five entries.
        detailFragment = new NewHospitalDetailFragment();
        evaluateFragment = new EvaluateFragment();
        Bundle bundle = new Bundle();
        if(detailInfo.data!=null) {
            if (detailInfo.data.evaluate != null) {
                if (detailInfo.data.evaluate.eval != null && detailInfo.data.evaluate.eval.size() > 0) {
                    evaluateTab.setText(String.format("用户评价(%d)", detailInfo.data.evaluate.eval.size()));
                } else {
                    evaluateTab.setText("用户评价(0)");
                }
            }
            bundle.putSerializable("detailinfo",detailInfo);
            detailFragment.setArguments(bundle);
            evaluateFragment.setArguments(bundle);
            // The list is reused, so it is emptied before the two new fragments go in.
            if(fragments.size()>0){
                fragments.clear();
            }
            fragments.add(detailFragment);
            fragments.add(evaluateFragment);
            MyFragmentAdapter adapter=new MyFragmentAdapter(getSupportFragmentManager(),fragments);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ProductPageChangeListener(this));
        }
    }

    final void loadQrImage(String refereeUrl){
        ApiClient.loadQRImage(refereeUrl,new QrImageCallback(this));
    }

    final void requireLogin(){
        // The stored token is cleared before login, and the result comes back to onActivityResult
        // under request code 2003.
        ApiClient.clearToken();
        Intent intent = new Intent();
        intent.setClass(NewProductDetailActivity.this,
                LoginActivity.class);
        intent.putExtra("startlocation", "true");
        startActivityForResult(intent, 2003);
    }

    private void loadProductData() {
        // The screen width is sent as a string along with the care type from the intent.
        ApiClient.loadHomeDetail(
                careType, String.valueOf(ScreenUtil.screenWidth),
                new HomeDetailCallback(this));
    }


    private void loadProductGrades(String labels,String careType){
        // The callback keeps the care type the query was made for.
        ApiClient.loadProductGrades(careType, labels, new ProductGradeCallback(this,careType));
    }

    /**
     * 计算商品价格
     * @param careType 商品类型
     */
    void calculatePrice(String careType,String grade){
        try {
            // An empty care type skips the request, and a null one throws and is logged by the
            // catch below. Only the care type, grade and current city vary; the other arguments
            // are fixed.
            if(careType.length()<1){
                return;
            }
            ApiClient.calculateAmount(careType,"",grade,"1","","","","","","","","","","",
                    ApiClient.getCurrentCity(), "",
                    new CalculateAmountCallback(this));
        }catch(Exception ex){
            AppUtils.saveLogFile(TAG+":"+ex.getLocalizedMessage()+ex.getMessage());
        }
    }

    private void loadOrderLabels() {
        // Uses the intent's careType, not selectedCareType.
        ApiClient.loadOrderLabels(careType, new TypeProductCallback(this));
    }

    final void goSubmitOrder(){
        String title;
        // The order title falls back to the intent's product name when the detail's typeName is
        // null or empty.
        if(TextUtils.isEmpty(detailInfo.data.top.typeName)){
            title=productName;
        }else{
            title=detailInfo.data.top.typeName;
        }
        Intent intent = new Intent(this, SubmitOrderActivity.class);
        intent.putExtra("care_type", selectedCareType);
        intent.putExtra("product_name", title);
        intent.putExtra("entry_type", entryType);
        intent.putExtra("time_type", timeType);
        intent.putExtra("order_grade",orderGrade);
        intent.putExtra("typeLabels",selectedLabels);
        startActivity(intent);
    }

}
