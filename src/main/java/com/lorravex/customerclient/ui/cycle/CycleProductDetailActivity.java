/*
 * Shows one cycle product and lets the user pick a label, set how many times to book it, and buy
 * it. onCreate binds the views and shows the loading state, then initData starts two requests. The
 * detail load's callback fills the page and calls updateQuantity; the service-time load runs
 * alongside it. updateQuantity builds productIds and calls calculateAmount, whose callback stores
 * realPrice. The buy button runs checkLogin, and its callback calls either submitOrder or
 * gotoLogin. The callbacks and FlowItemSelectListener read and write the package-private fields
 * directly, so those fields hold the page's shared state.
 */
package com.lorravex.customerclient.ui.cycle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespCycleDetail;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.ui.home.HomeFragment;
import com.lorravex.customerclient.ui.home.model.ProductItem;
import com.lorravex.customerclient.ui.login.LoginActivity;
import com.lorravex.customerclient.ui.order.SubmitOrderActivity;
import com.lorravex.customerclient.ui.view.FlowLayout;
import com.lorravex.customerclient.view.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Function: 周期护商品详情
 */
public class CycleProductDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the analytics page name and as the prefix for logged exceptions.
     */
    private static final String TAG = CycleProductDetailActivity.class.getSimpleName();

    private ImageView backButton;
    private TextView titleView;
    ImageView bannerImage;           // 顶部商品图片
    LinearLayout discountLayout;      // 折扣布局
    TextView originalPriceView;        // 商品原始总价格
    TextView realPriceView;            // 商品优惠后的总价格
    TextView countdownView;            // 倒计时
    TextView priceView;               // 显示的最终价格
    WebView serviceWebView;           // 服务内容

    private TextView buyButton;      // 立即购买按钮
    TextView quantityView;                    // 预约次数
    private ImageView minusButton;            // 预约次数减号按钮
    private ImageView plusButton;             // 预约次数加号按钮
    FlowLayout labelLayout;                   // 商品标签布局

    LoadingView loadingView;                  // 加载数据提示视图

    /**
     * Static, so all instances share it. initData replaces it with HomeFragment.getCycleProductItems().
     * submitOrder reads it only to find a title when no label text was picked up.
     */
    private static ArrayList<ProductItem> cachedItems = new ArrayList<>();
    List<RespCycleDetail.CycleDetailLable> labels = new ArrayList<>();
    String selectedLabelText;               // 当前选择的是什么服务次数
    /**
     * On a first load, renderLabels checks the label whose id equals this value.
     */
    private String cycleId;                         // 点击商品传来的id

    int minQuantity;                          // 服务器返回的最小次数
    int quantity;                             // 当前的预约次数

    /**
     * The care_type of the chosen label; repeated quantity times, it forms productIds.
     */
    String careType;
    String realPrice;                         // 按照当前选择的商品次数计算出的支付金额
    /**
     * Comma-joined care types sent to SubmitOrderActivity as productIdsStr. It is set by
     * updateQuantity, FlowItemSelectListener and CycleDetailCallback.
     */
    String productIds;
    /**
     * Replaced by CycleServiceTimeCallback when the server returns a non-empty list; submitOrder
     * forwards it only when it is non-empty.
     */
    List<String> serviceTimes = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycle_product_detail);
        initViews();
        initData();
    }

    private void initViews() {
        this.backButton = findViewById(R.id.title_home);
        this.backButton.setBackgroundResource(R.mipmap.icon_back);
        this.titleView = findViewById(R.id.wash_title);
        this.titleView.setText("周期护");
        this.bannerImage = findViewById(R.id.activity_bg_image);
        this.discountLayout = findViewById(R.id.original_price_layout);
        this.originalPriceView = findViewById(R.id.original_price_view);
        this.realPriceView = findViewById(R.id.real_price_view);
        this.countdownView = findViewById(R.id.countdown_view);
        this.priceView = findViewById(R.id.tv_goods_price);
        this.serviceWebView = findViewById(R.id.wv_service_content);
        this.buyButton = findViewById(R.id.btn_buy);
        this.quantityView = findViewById(R.id.product_items_view);
        this.minusButton = findViewById(R.id.item_minus_image);
        this.plusButton = findViewById(R.id.item_plus_image);
        this.labelLayout = findViewById(R.id.flow_layout_label);

        this.loadingView = findViewById(R.id.loading_view);
        // Stays visible until CycleDetailCallback hides it or replaces it with the retry or empty
        // state.
        loadingView.showLoading().show();
    }

    private void initData() {
        cycleId = getIntent().getStringExtra("cycleId");

        // Overwrites the shared static list, which submitOrder searches by care type.
        cachedItems = HomeFragment.getCycleProductItems();
        backButton.setOnClickListener(this);

        this.serviceWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        this.serviceWebView.getSettings().setUserAgentString(System.getProperty(
                "http.agent"));//设置UA
        // SINGLE_COLUMN lays the service HTML out in one column no wider than the view.
        this.serviceWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.serviceWebView.getSettings().setAppCacheEnabled(true);//缓存启用
        this.serviceWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes the WebView load navigated pages itself instead of handing
        // them to another app.
        this.serviceWebView.setWebViewClient(new WebViewClient());

        this.buyButton.setOnClickListener(this);
        this.minusButton.setOnClickListener(this);
        this.plusButton.setOnClickListener(this);

        // Both requests use cycleId. The detail request passes false and -1, meaning no label has
        // been clicked yet.
        this.loadCycleDetail(cycleId, false, -1);
        this.loadServiceTimes(cycleId);
    }

    final void renderLabels(FlowLayout flowLayout, List<RespCycleDetail.CycleDetailLable> labels,
                            boolean isFromSelection, int selectedIndex) {
        // The row is rebuilt from scratch on each call, so a reload after a label click does not
        // duplicate labels.
        flowLayout.removeAllViews();
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and padding are raw pixel values, not dp.
        layoutParams.setMargins(15, 7, 15, 7);
        for (int i = 0; i < labels.size(); i++) {
            TextView tv = new TextView(this);
            if (!isFromSelection) {
                // Only the label matching cycleId is checked and has its text stored; if none
                // match, selectedLabelText keeps its earlier value.
                if (!TextUtils.equals(labels.get(i).id, cycleId)) {
                    tv.setText(labels.get(i).text);
                    tv.setTextColor(getResources().getColor(R.color.label_text_normal));
                    tv.setBackground(getResources().getDrawable(R.drawable.label_normal_bg));
                } else {
                    selectedLabelText = labels.get(i).text;
                    tv.setText(labels.get(i).text);
                    tv.setTextColor(getResources().getColor(R.color.label_text_checked));
                    tv.setBackground(getResources().getDrawable(R.drawable.label_checked_bg));
                }
            } else {
                // These checks keep the labels.get(selectedIndex) call below from receiving -1 or
                // an index past the end of the list.
                if (isFromSelection && selectedIndex != -1 && selectedIndex < labels.size()) {
                    if (selectedIndex != i) {
                        tv.setText(labels.get(i).text);
                        tv.setTextColor(getResources().getColor(R.color.label_text_normal));
                        tv.setBackground(getResources().getDrawable(R.drawable.label_normal_bg));
                    } else {
                        selectedLabelText = labels.get(selectedIndex).text;
                        tv.setText(labels.get(selectedIndex).text);
                        tv.setTextColor(getResources().getColor(R.color.label_text_checked));
                        tv.setBackground(getResources().getDrawable(R.drawable.label_checked_bg));
                    }
                }
            }

            tv.setPadding(25, 25, 25, 25);
            flowLayout.addView(tv, layoutParams);
        }

        // FlowItemSelectListener receives the same list, so a click position maps to the label at
        // that index.
        flowLayout.setClickListeners(new FlowItemSelectListener(this, labels), true, 1);
    }

    /**
     * 更新预约次数，并按次数拼接商品id后重新计算金额
     *
     * @param selectedCareType  选择的商品的care_type
     * @param quantity          选择的预约次数
     */
    final void updateQuantity(String selectedCareType, int quantity) {
        this.quantityView.setText(String.valueOf(quantity));
        // Example: care type "12" and quantity 3 give productIds "12,12,12", with the trailing
        // comma cut off by the substring. quantity must be at least 1, because with 0 the builder
        // is empty and substring(0, -1) throws.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < quantity; i++) {
            sb.append(selectedCareType).append(",");
        }

        this.productIds = sb.substring(0, sb.length() - 1);
        calculateAmount(this.productIds);
    }

    void loadCycleDetail(String goodsId, boolean isFromSelection, int selectedIndex) {
        // The two flags go to CycleDetailCallback, which hands them to renderLabels once the
        // response arrives.
        ApiClient.loadCycleDetail(goodsId, new CycleDetailCallback(this, isFromSelection, selectedIndex));
    }

    final void gotoLogin() {
        // The stored token is cleared before LoginActivity is started for a result with request
        // code 2003; onActivityResult here only calls super.
        ApiClient.clearToken();
        Intent intent = new Intent();
        intent.setClass(CycleProductDetailActivity.this, LoginActivity.class);
        intent.putExtra("startlocation", "true");
        startActivityForResult(intent, 2003);
    }

    final void calculateAmount(String goodsIds) {
        try {
            // Only goodsIds and the current city vary; the other arguments are fixed. An exception
            // while sending is written to the log file and no toast appears. A response goes to
            // CalculateAmountCallback.
            ApiClient.calculateAmount("30", goodsIds, "", "1",
                    "", "", "", "", "",
                    "", "", "", "", "", ApiClient.getCurrentCity(), "",
                    new CalculateAmountCallback(this));
        } catch (Exception e) {
            AppUtils.saveLogFile(TAG + ":" + e.getLocalizedMessage() + e.getMessage());
        }

    }

    private void checkLogin() {
        try {
            // The person list is loaded only as a login check; CycleBuyCallback decides between
            // ordering and login.
            ApiClient.loadBePersons(new CycleBuyCallback(this));
        } catch (Exception e) {
            AppUtils.saveLogFile(TAG + ":" + e.getLocalizedMessage() + e.getMessage());
        }
    }

    private void loadServiceTimes(String cycleId) {
        ApiClient.loadCycleProductService(cycleId, new CycleServiceTimeCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    final void submitOrder() {

        // When no label text was captured, the first cached item with the same care type supplies
        // the title. If none matches, the title stays empty.
        if (TextUtils.isEmpty(selectedLabelText)) {
            for (int i = 0; i < cachedItems.size(); i++) {
                if (TextUtils.equals(careType, cachedItems.get(i).careType)) {
                    selectedLabelText = cachedItems.get(i).title;
                    break;
                }
            }
        }
        ProductItem item = new ProductItem(cycleId, 1, careType, "", "", selectedLabelText,
                0, "", "", 0);
        // One ProductItem carries the whole booking, with quantity holding the number of times.
        item.setQuantity(quantity);
        List<ProductItem> selectedCycleItems = new ArrayList<>();
        selectedCycleItems.add(item);

        Intent intent = new Intent(CycleProductDetailActivity.this,
                SubmitOrderActivity.class);
        intent.putExtra("productIdsStr", productIds);
        intent.putExtra("product_name", "周期护");
        intent.putExtra("entry_type", "3");
        intent.putExtra("time_type", "time");
        intent.putExtra("care_type", "30");
        intent.putExtra("goodsItemList", (Serializable) selectedCycleItems);
        // realPrice comes from the latest successful CalculateAmountCallback response and is null
        // until one has arrived.
        intent.putExtra("zhouqihu", this.realPrice);

        if (serviceTimes != null && serviceTimes.size() > 0) {
            intent.putExtra("cycleServiceTime", (Serializable) serviceTimes);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                // Buying goes through the login check first rather than straight to submitOrder.
                checkLogin();
                break;
            case R.id.title_home:
                this.finish();
                break;
            case R.id.item_minus_image:
                // Decrement first, then undo it if the result falls below minQuantity (at least 1),
                // so this button never goes under the minimum. Plus has no upper bound.
                int least = Math.max(minQuantity, 1);
                // Example: minQuantity 2 and quantity 2 give 1, which is below 2, so quantity
                // returns to 2 and the toast shows.
                quantity--;
                if (quantity < least) {
                    quantity++;
                    Toast.makeText(this, "最少选择" + least, Toast.LENGTH_SHORT).show();
                } else {
                    updateQuantity(careType, quantity);
                }
                break;
            case R.id.item_plus_image:
                // Each tap recalculates the price through updateQuantity.
                quantity++;
                updateQuantity(careType, quantity);
                break;
            default:
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Page end and pause are reported to Umeng analytics here, paired with the start and
        // resume calls in onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
