/*
 * Shows the user's coupons in a paged pull-to-refresh list. The list is either fetched through
 * ApiClient or, when opened from payment, passed in by the caller so the user can pick one. A
 * history tab switches to expired and used coupons with its own page counter. The title text tells
 * getView and onLoadMore which mode is active, and back (button or key) returns to the available
 * list. Coupons can also be added by typing a code or by scanning one in the capture activity.
 * Fetch results return through callback objects that hold this activity.
 */
package com.lorravex.customerclient.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.Callback;
import com.lorravex.customerclient.common.RefreshListView;
import com.lorravex.customerclient.model.CouponsInfo;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.order.OrderDetailAcitivty;
import com.lorravex.customerclient.view.MipcaActivityCapture;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CouponActivity extends BaseActivity implements View.OnClickListener, Callback {
    private ImageView backButton;
    private TextView historyTab;
    private TextView scanButton = null;
    private RelativeLayout searchLayout;
    private TextView titleView;
    private EditText codeInput = null;
    private TextView exchangeButton = null;
    /**
     * Filled from the launching intent's StrarLocation extra. Only the value "pay" makes a tap on
     * a list row select that coupon.
     */
    private String startLocation = "";
    private TextView availableTab;
    RefreshListView listView;
    CouponAdapter adapter;
    private LayoutInflater inflater;
    private Context context;
    private final String pageName = "CouponActivity";
    ArrayList<CouponsInfo> initialCoupons = new ArrayList<>();
    ArrayList<CouponsInfo> displayedCoupons = new ArrayList<>();
    ArrayList<CouponsInfo> allCoupons = new ArrayList<>();
    /**
     * The page size and page numbers are sent to ApiClient as strings. Each mode has its own
     * counter, so paging one list leaves the other's position alone.
     */
    private int pageSize = 15;
    int availablePage = 1;
    int historyPage = 1;
    String availableStatus = "available";
    private String historyStatus = "history";

    /**
     * On press, the view switches to the normal style and fades to half opacity over 500 ms. On
     * release, it gets the selected style. Returning false leaves the event unconsumed, so the
     * click still reaches onClick.
     */
    private View.OnTouchListener touchListener = (v, event) -> {
        TextView tv = (TextView) v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tv.setTextAppearance(getApplicationContext(), R.style.tabNormal);
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAnim = new AlphaAnimation(1, 0.5f);
                alphaAnim.setDuration(500);
                animationSet.addAnimation(alphaAnim);
                tv.startAnimation(animationSet);
                break;
            case MotionEvent.ACTION_UP:
                tv.setTextAppearance(getApplicationContext(), R.style.tabSelected);
                break;
        }
        return false;
    };

    /**
     * Keeps only the entries whose is_available is not exactly "1". Input order is kept and the
     * input list is not changed.
     */
    ArrayList<CouponsInfo> filterUnavailable(ArrayList<CouponsInfo> arr) {

        ArrayList<CouponsInfo> result = new ArrayList<CouponsInfo>();

        for (int i = 0; i < arr.size(); i++) {
            if (!arr.get(i).getIs_available().equals("1"))
                result.add(arr.get(i));

        }
        return result;
    }

    /**
     * 初始化View
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        backButton.setImageResource(R.drawable.ic_launcher);
        titleView.setText("优惠券");
        // In history mode the search layout is hidden. In that case the back button restores the
        // available list, title, scan button and page counter instead of finishing the activity.
        backButton.setOnClickListener(v -> {
            if (searchLayout.getVisibility() == View.GONE) {
                searchLayout.setVisibility(View.VISIBLE);
                adapter.setData(displayedCoupons);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                titleView.setText("优惠券");
                availablePage = 1;
                scanButton.setVisibility(View.VISIBLE);
            } else
                finish();
        });
        scanButton = (TextView) findViewById(R.id.save_btn);
        scanButton.setVisibility(View.VISIBLE);
        scanButton.setText("扫一扫");
        availableTab = (TextView) findViewById(R.id.save_btn_text);
        availableTab.setOnClickListener(view -> {
        });
        // Request code 1001 is the one onActivityResult checks before sending the scanned code to
        // addCoupon.
        scanButton.setOnClickListener(view -> {
            Intent scanIntent = new Intent();

            scanIntent.setClass(this, MipcaActivityCapture.class);
            scanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(scanIntent, 1001);
        });
        searchLayout.setOnClickListener(view -> {
        });
        listView = (RefreshListView) findViewById(R.id.coupon_list_view);
        // Pull-to-refresh and load-more events from the list arrive at this activity's onRefresh
        // and onLoadMore.
        listView.setOnRefreshListener(this);
        codeInput = (EditText) findViewById(R.id.coupon_code);
        exchangeButton = (TextView) findViewById(R.id.exchange_coupon_button);
        exchangeButton.setOnClickListener(this);
        // This looks up the same view id as availableTab. Since a view holds one click listener,
        // this history handler replaces the empty one set earlier.
        historyTab = (TextView) findViewById(R.id.save_btn_text);
        historyTab.setOnClickListener(view -> {
            historyPage = 1;
            loadHistoryCoupons(historyStatus);
            searchLayout.setVisibility(View.GONE);
            scanButton.setVisibility(View.GONE);
            // The title text doubles as the mode flag; getView and onLoadMore compare against this
            // exact string.
            titleView.setText("历史记录");
        });
        exchangeButton.setOnTouchListener(touchListener);
        inflater = LayoutInflater.from(this);
        adapter = new CouponAdapter();
    }

    final void loadAvailableCoupons(String couponStatus) {
        // The current availablePage is sent. onLoadMore increments it before calling here, so each
        // call fetches the next page.
        ApiClient.loadCoupons(availablePage + "", pageSize + "", couponStatus, "", "", "", "", new CouponListCallback(CouponActivity.this));
    }

    /**
     * 加载历史优惠券
     */
    private void loadHistoryCoupons(String couponStatus) {

        // Results go to a different callback class than the available list uses.
        ApiClient.loadCoupons(historyPage + "", pageSize + "", couponStatus, "", "", "", "", new CouponRefreshCallback(CouponActivity.this));

    }

    /**
     * 优惠券适配器
     */
    class CouponAdapter extends BaseAdapter {

        class CouponViewHolder {
            private TextView amountText;
            private TextView unitText;
            private TextView discountText;
            private TextView endTimeText;
            private TextView conditionText;
            private TextView ruleText;
            private TextView titleText;
            private TextView orderButton;
            private ImageView statusImage;
            private Object couponInfo;
            private TextView messageText;
            private TextView typeText;
        }

        ArrayList<CouponsInfo> data = new ArrayList<>();

        /**
         * Copies the given entries into the adapter's own list. A null or empty argument just
         * leaves the list empty.
         */
        public void setData(ArrayList<CouponsInfo> couponList) {
            data.clear();
            if (couponList != null && couponList.size() > 0) {
                data.addAll(couponList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh and given a new holder. The holder is stored as the row's
            // tag so the click handler can read its coupon and its availability flag back.
            View couponView = inflater.inflate(R.layout.item_coupon, null, false);
            CouponViewHolder holder = new CouponViewHolder();
            holder.amountText = (TextView) couponView.findViewById(R.id.coupon_amount);
            holder.unitText = (TextView) couponView.findViewById(R.id.yuan);
            holder.discountText = (TextView) couponView.findViewById(R.id.discount);
            holder.endTimeText = (TextView) couponView.findViewById(R.id.coupon_end_time);
            holder.conditionText = (TextView) couponView.findViewById(R.id.coupon_condition);
            holder.ruleText = (TextView) couponView.findViewById(R.id.rule);
            holder.titleText = (TextView) couponView.findViewById(R.id.message);
            holder.orderButton = (TextView) couponView.findViewById(R.id.orderDetailcoupon);
            holder.messageText = (TextView) couponView.findViewById(R.id.coupon_message);
            holder.statusImage = (ImageView) couponView.findViewById(R.id.orverTime);
            holder.typeText = (TextView) couponView.findViewById(R.id.couponType);
            couponView.setTag(holder);

            CouponsInfo couponItem = data.get(position);

            // Only the first entry of coupon_type is shown, so that list needs at least one
            // element.
            holder.typeText.setText(couponItem.coupon_type.get(0));

            // An empty discount, or the literal string "null", means a fixed-amount coupon. The
            // amount is shown with the currency unit, and the discount label is hidden.
            if (TextUtils.isEmpty(couponItem.coupon_discount) || TextUtils.equals(couponItem.coupon_discount, "null")) {
                holder.unitText.setVisibility(View.VISIBLE);
                holder.discountText.setVisibility(View.GONE);

                holder.amountText.setText(couponItem.getCoupon_amount());
            } else {

                holder.unitText.setVisibility(View.GONE);
                holder.discountText.setVisibility(View.VISIBLE);
                // The discount is stored in tenths. For example, "85" becomes 85 / 10 = 8.5 and is
                // shown as "8.5".
                int discount = Integer.valueOf(couponItem.getCoupon_discount());
                DecimalFormat df = new DecimalFormat("0.0");
                holder.amountText.setText(String.valueOf(df.format((float) discount / 10)));
            }
            // Any is_available value that does not contain "true" marks the coupon unusable. The
            // row is redrawn in gray, and amountText is tagged true.
            if (!(couponItem.getIs_available()).contains("true")) {
                if (TextUtils.isEmpty(couponItem.coupon_discount) || TextUtils.equals(couponItem.coupon_discount, "null")) {
                    holder.unitText.setVisibility(View.VISIBLE);
                    holder.discountText.setVisibility(View.GONE);

                    holder.amountText.setText(couponItem.getCoupon_amount());
                } else {

                    holder.unitText.setVisibility(View.GONE);
                    holder.discountText.setVisibility(View.VISIBLE);
                    int discount = Integer.valueOf(couponItem.getCoupon_discount());
                    DecimalFormat df = new DecimalFormat("0.0");
                    holder.amountText.setText(String.valueOf(df.format((float) discount / 10)));
                }
                holder.amountText.setTextColor(getResources().getColor(R.color.gray));
                holder.unitText.setTextColor(getResources().getColor(R.color.gray));
                holder.discountText.setTextColor(getResources().getColor(R.color.gray));
                holder.typeText.setTextColor(getResources().getColor(R.color.gray));
                // This Boolean tag is the flag the row click handler checks in pay mode to refuse
                // a coupon that cannot be used.
                holder.amountText.setTag(true);

            } else {
                holder.amountText.setTag(false);
            }

            // In history mode, the row shows a stamp image for "expired" or "used". Any other
            // display status gets no image. Outside history mode, the stamp view is hidden.
            if ((titleView.getText().toString()).equals("历史记录")) {
                holder.messageText.setVisibility(View.GONE);

                if (couponItem.getDisplay_status().equals("expired"))
                    holder.statusImage.setBackgroundResource(R.drawable.timeout);
                else if (couponItem.getDisplay_status().equals("used"))
                    holder.statusImage.setBackgroundResource(R.drawable.used);
            } else
                holder.statusImage.setVisibility(View.GONE);
            holder.couponInfo = couponItem;

            holder.orderButton.setTag(couponItem);
            holder.orderButton.setVisibility(View.GONE);
            holder.endTimeText.setText(couponItem.getEnd_time());
            holder.titleText.setText(couponItem.getTitle());
            String ruleStr = "";
            // The rule entries are joined with "、". For example, ["A","B","C"] gives "A、B、C". A
            // single entry is used as is, and an empty list leaves an empty string.
            if (couponItem.couponrefixPList.size() > 1) {
                ruleStr = couponItem.couponrefixPList.get(0);
                for (int m = 1; m < couponItem.couponrefixPList.size(); m++) {
                    ruleStr = ruleStr + "、" + couponItem.couponrefixPList.get(m);

                }

            } else
            if (couponItem.couponrefixPList.size() == 1) {
                ruleStr = couponItem.couponrefixPList.get(0);
            }

            // The order-detail link is shown only for coupons with an order number. The number is
            // also sent on to the detail screen.
            if (!TextUtils.isEmpty(couponItem.getOrder_no()))
                holder.orderButton.setVisibility(View.VISIBLE);

            holder.messageText.setText(couponItem.getMsg());
            holder.ruleText.setText(ruleStr);
            // Builds the minimum-spend text around order_over_amount.
            holder.conditionText.setText("满" + couponItem.getOrder_over_amount() + "元可用");

            couponView.refreshDrawableState();
            couponView.setOnClickListener(v -> {
                try {
                    // Outside pay mode, tapping a row does nothing. In pay mode, the chosen coupon
                    // goes back to the caller as the "coupon" extra with RESULT_OK, and the
                    // activity closes.
                    if (startLocation.equals("pay")) {
                        if ((Boolean) ((CouponViewHolder) v.getTag()).amountText.getTag()) {
                            Toast.makeText(CouponActivity.this, "当前优惠券不可用", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent couponIntent = new Intent();
                        couponIntent.putExtra("coupon", (Serializable) ((CouponViewHolder) v.getTag()).couponInfo);
                        setResult(RESULT_OK, couponIntent);
                        finish();
                    }

                } catch (Exception e) {

                }
            });

            // The coupon was attached as the button's tag above, so the handler reads the order
            // number from it.
            holder.orderButton.setOnClickListener(v -> {
                Intent i = new Intent();
                i.setClass(CouponActivity.this, OrderDetailAcitivty.class);
                i.putExtra("orderId", ((CouponsInfo) v.getTag()).getOrder_no());
                CouponActivity.this.startActivity(i);
            });
            return couponView;
        }
    }

    @Override
    public void onRefresh() {
        // No data is reloaded here. The call only ends both the refresh and the load-more
        // indicators.
        listView.onLoadMoreComplete();
        listView.onRefreshComplete();
    }

    @Override
    public void onLoadMore() {
        // Picks which counter to advance and which request to send, based on the current title.
        if ((titleView.getText().toString()).equals("历史记录")) {
            historyPage++;
            loadHistoryCoupons(historyStatus);
        } else {
            availablePage++;
            loadAvailableCoupons(availableStatus);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the scan launched with 1001 and only when it returns RESULT_OK. The
        // scanned text is read from the "result" extra.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            ApiClient.addCoupon(data.getExtras().getString("result"), new CouponExchangeCallback(CouponActivity.this));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.exchange_coupon_button:
                // An empty code is rejected with a toast before any request is made.
                if (codeInput.getText().toString().length() < 1) {
                    Toast.makeText(getApplicationContext(), "请输入优惠券编号", Toast.LENGTH_SHORT).show();
                    return;
                }
                ApiClient.addCoupon(codeInput.getText().toString(), new CouponAddCallback(this));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        context = CouponActivity.this;
        initViews();
        adapter = new CouponAdapter();
        // With "pay", the caller passes the list in the "couponlist" extra and nothing is fetched.
        // Any other value, or none, loads page 1 of available coupons.
        startLocation = getIntent().getStringExtra("StrarLocation");
        if (!TextUtils.isEmpty(startLocation) && startLocation.equals("pay")) {
            displayedCoupons = (ArrayList<CouponsInfo>) getIntent().getSerializableExtra("couponlist");
            // Both fields now point to the same list object.
            initialCoupons = displayedCoupons;
            adapter = new CouponAdapter();
            adapter.setData(displayedCoupons);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            scanButton.setVisibility(View.VISIBLE);
        } else {
            loadAvailableCoupons(availableStatus);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In history mode, the back key restores the available list in place and does not pass the
        // key to super. In every other case, super handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && (searchLayout.getVisibility() == View.GONE)) {
            searchLayout.setVisibility(View.VISIBLE);
            adapter.setData(displayedCoupons);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            titleView.setText(R.string.mine_coupon);
            scanButton.setVisibility(View.VISIBLE);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing for the analytics agent uses pageName. onResume starts it and this call ends
        // it, so the two must stay paired.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(context);
    }

}
