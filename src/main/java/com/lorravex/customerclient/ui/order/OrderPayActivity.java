/*
 * Lets the user pay an order by WeChat or Alipay. onCreate reads the amount, order id, operate
 * way, pay type and origin from the intent, binds two payment choices of which at most one stays
 * checked, and registers with EventBus. The pay button asks ApiClient for a payment with a method
 * code and a matching callback, and onEventMainThread reacts to AppUtils.ResultState events. Every
 * exit reopens the order's detail screen when operateWay is "close" and then finishes. That
 * includes the title back button, the hardware back key and any payment result.
 */
package com.lorravex.customerclient.ui.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.market.orderdetails.ShopOrderDetailActivity;
import com.lorravex.customerclient.util.event.PaymentAction;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class OrderPayActivity extends BaseActivity {

    String orderId;
    /**
     * It comes from the "operateway" extra and is compared with equals at each exit, so the
     * launching intent has to supply it.
     */
    String operateWay;
    IWXAPI wxApi;
    private final String tag = OrderPayActivity.class.getSimpleName();
    private Context context;
    private String payType;
    private String amount;
    /**
     * This is the "from" extra. The value "shop" sends exits to ShopOrderDetailActivity and makes
     * a successful payment post a PaymentAction paid event.
     */
    String from;
    private CheckBox alipayCheck;
    private CheckBox wechatCheck;
    private TextView titleView;
    private ImageView backButton;
    private TextView amountView;
    private TextView payButton;
    private RelativeLayout wechatLayout;
    private RelativeLayout alipayLayout;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new PayResultHandler(this);

    private void pay(String payType, String orderId) {
        Callback<Object> callback = null;
        String payMethod = "";

        if (wechatCheck.isChecked()) {
            // wechatCheck pairs with WechatPayCallback and "1"; alipayCheck pairs with
            // PayResultCallback and "2".
            callback = new WechatPayCallback(this);
            payMethod = "1";
        } else if (alipayCheck.isChecked()) {
            callback = new PayResultCallback(this);
            payMethod = "2";
        } else {
            // With neither option checked, the tap does nothing: no request is made and no message
            // is shown.
            return;
        }

        // payType is passed through unchanged from the "paytype" extra.
        ApiClient.requestPayment(payType, orderId, payMethod, callback);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_tv);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setImageResource(R.drawable.left_back_icon);
        titleView.setText("支付");
        alipayCheck = (CheckBox) findViewById(R.id.check_alipay);
        wechatCheck = (CheckBox) findViewById(R.id.check_wechat);
        amountView = (TextView) findViewById(R.id.payprice_tv);
        // The layout's label text is kept and the amount is appended after ￥, so a label "X" with
        // amount "99.00" reads "X￥99.00". The pay button's text is built the same way.
        amountView.setText(String.format("%s￥%s", amountView.getText().toString(), amount));

        // This does the same navigation as onKeyDown and the end of onEventMainThread, so change
        // all three together.
        backButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            if (operateWay.equals("close")) {
                intent.putExtra("orderId", orderId);
                intent.setClass(OrderPayActivity.this
                        , !TextUtils.isEmpty(from) && TextUtils.equals(from, "shop") ? ShopOrderDetailActivity.class : OrderDetailAcitivty.class);
                startActivity(intent);
            }
            finish();
        });

        payButton = (TextView) findViewById(R.id.pay_tv);
        payButton.setText(String.format("%s￥%s", payButton.getText().toString()
                , amount));
        payButton.setOnClickListener(v -> pay(payType, orderId));

        // Tapping a box clears the other one, but tapping a box that is already checked unchecks
        // it, which can leave neither selected.
        alipayCheck.setOnClickListener(v -> wechatCheck.setChecked(false));

        wechatCheck.setOnClickListener(v -> alipayCheck.setChecked(false));

        wechatLayout = (RelativeLayout) findViewById(R.id.rl_wxpay);
        // Tapping a row always selects that method and clears the other.
        wechatLayout.setOnClickListener(v -> {
            wechatCheck.setChecked(true);
            alipayCheck.setChecked(false);
        });

        alipayLayout = (RelativeLayout) findViewById(R.id.rl_alipay);
        alipayLayout.setOnClickListener(v -> {
            alipayCheck.setChecked(true);
            wechatCheck.setChecked(false);
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_pay);
        context = this;
        Intent intent = getIntent();
        amount = intent.getStringExtra("amount");
        orderId = intent.getStringExtra("orderid");
        operateWay = intent.getStringExtra("operateway");
        payType = intent.getStringExtra("paytype");
        from = intent.getStringExtra("from");
        initViews();
        // It is registered here and unregistered in onDestroy, so result events are only delivered
        // while this screen exists.
        EventBus.getDefault().register(this);
        // Creates the WeChat API handle kept in the package-private wxApi field.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(AppUtils.ResultState state) {
        String result;
        switch (state) {
            case success:
                // Only a shop order posts the paid event. Success sets no message, so no toast is
                // shown.
                if (!TextUtils.isEmpty(from) && TextUtils.equals(from, "shop")) {
                    new PaymentAction(PaymentAction.PaymentOperation.paid).post();
                }
                finish();
                result = null;
                break;

            // Cancel, failure and error each set a toast message; an unlisted state sets an empty
            // one, which shows nothing.
            case cancle:
                result = "您已取消支付";
                break;

            case fail:
                result = "支付失败";
                break;

            case error:
                result = "未知错误";
                break;

            default:
                result = "";
                break;
        }
        if (!TextUtils.isEmpty(result))
            Toast.makeText(OrderPayActivity.this, result, Toast.LENGTH_SHORT).show();
        // Every state, success included, ends here. With operateWay "close", the matching detail
        // screen is opened for orderId before the activity finishes.
        if (operateWay.equals("close")) {
            Intent intent = new Intent();
            intent.putExtra("orderId", orderId);
            intent.setClass(OrderPayActivity.this
                    , !TextUtils.isEmpty(from) && TextUtils.equals(from, "shop") ? ShopOrderDetailActivity.class : OrderDetailAcitivty.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key-down does the same as the title bar's back button, and the event is
            // still passed to the superclass afterwards.
            Intent intent = new Intent();
            if (operateWay.equals("close")) {
                intent.putExtra("orderId", orderId);
                intent.setClass(OrderPayActivity.this
                        , !TextUtils.isEmpty(from) && TextUtils.equals(from, "shop") ? ShopOrderDetailActivity.class : OrderDetailAcitivty.class);
                startActivity(intent);
            }
            finish();

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and session pause are reported under the class's simple name, paired with the
        // start calls in onResume.
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(context);
    }
}
