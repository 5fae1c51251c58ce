/*
 * Hosts an H5 member page in a WebView and carries out what the page asks for through a JavaScript
 * bridge registered as "Android". Each bridge call first runs the persons request, and
 * PersonCheckCallback then creates a member order, opens a cycle product page, submits promoter
 * info, or asks the user to log in. Order creation goes through MemberAddCallback to
 * OrderPayActivity. A return from login with request code 2 reruns initData, which reapplies the
 * WebView settings and reloads the page. loadingDialog is package-private so the callbacks can
 * dismiss it.
 */
package com.lorravex.customerclient.ui.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.ui.home.HomeFragment;
import com.lorravex.customerclient.ui.home.model.ProductItem;
import com.lorravex.customerclient.ui.login.LoginActivity;
import com.lorravex.customerclient.ui.order.OrderPayActivity;
import com.lorravex.customerclient.ui.view.LoadingDialog;
import com.lorravex.customerclient.ui.view.dialog.ConfirmDialog;
import com.lorravex.customerclient.ui.web.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 会员办理页面
 */

public class MemberWebActivity extends BaseActivity {
    private final String tag = MemberWebActivity.class.getSimpleName();
    private String title;
    private String url;
    private ProgressWebView webView;
    private ImageView backButton;
    private TextView titleView;

    LoadingDialog loadingDialog;

    /**
     * Static, so the list is shared by every instance; initData replaces it with the home
     * fragment's cycle product list each time it runs.
     */
    private static ArrayList<ProductItem> homeItems = new ArrayList<>();

    /**
     * The "TITLE" and "URL" keys must match those read back in initData.
     */
    public static void start(Activity activity, String title, String url, String act,String care_type) {
        Intent intent = new Intent(activity, MemberWebActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        intent.putExtra("act", act);
        intent.putExtra("care_type", care_type);
        activity.startActivity(intent);
    }

    /**
     * 从js跳过来的操作
     */
    private void handleJsCall(String params, int type) {
        // Called from page script through the bridge; any exception raised while starting the
        // request is written to the log file instead of propagating.
        try {
            // type tells PersonCheckCallback what to do with params once the check returns: 1 from
            // member, 2 from android, 3 from dx200.
            ApiClient.loadBePersons(new PersonCheckCallback(this, params, type));
        } catch (Exception e) {
            AppUtils.saveLogFile("MemberWebActivity:" + e.getLocalizedMessage() + e.getMessage());
        }
    }

    /**
     * 提交推广员信息
     */
    void submitMemberInfo(String phone, String promoFlag) {
        // PersonCheckCallback passes the whole page string as the phone and "true" as the flag;
        // MemberSubmitCallback closes this screen on a 200 reply.
        ApiClient.checkPromotionUnique(phone, promoFlag, new MemberSubmitCallback(this));
    }

    void openPayPage(String orderNo, String amount, String payType) {
        Intent intent = new Intent(this, OrderPayActivity.class);
        intent.putExtra("operateway", "notclose");
        intent.putExtra("orderid", orderNo);
        intent.putExtra("amount", amount);
        intent.putExtra("paytype", payType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ACTIVITY_CLEAR_TOP, if OrderPayActivity is already in the task, the activities
        // above it are cleared instead of a new copy being stacked on top.
        startActivityForResult(intent, 1);
    }

    /**
     * 创建会员订单
     */
    final void createMemberOrder(String memberProductId, final String amount, String cityId) {
        // amount goes both to the request and to the callback, which forwards it to openPayPage
        // once the order number arrives.
        ApiClient.addMemberProduct(memberProductId, amount, cityId, new MemberAddCallback(this, amount));
    }

    final void showLoginPrompt() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        // On confirm the stored token is cleared before the login screen opens; request code 2
        // makes onActivityResult reload this page when login returns.
        dialog.setConfirmListener(() -> {
            ApiClient.clearToken();
            Intent intent = new Intent();
            intent.setClass(MemberWebActivity.this, LoginActivity.class);
            intent.putExtra("startlocation", "true");
            startActivityForResult(intent, 2);
        });
        dialog.show();
    }

    private void initData() {
        title = getIntent().getStringExtra("TITLE");
        url = getIntent().getStringExtra("URL");

        // Runs again after login, so the static list is refreshed too.
        homeItems = HomeFragment.getCycleProductItems();

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            // Fallback title when the launching intent gives none or an empty one.
            titleView.setText("H5活动");
        }

        backButton.setOnClickListener(v -> finish());

        // Because initData also runs after login, the settings, bridge registration and URL load
        // are applied a second time on the same WebView.
        initSettings();
    }

    private void initViews() {
        webView = findViewById(R.id.web_view);
        loadingDialog = new LoadingDialog(this);
        backButton = findViewById(R.id.btn_back);
        backButton.setBackgroundResource(R.drawable.ic_back);
        titleView = findViewById(R.id.tv_title);
    }

    /**
     * 设置WebView属性，能够执行Javascript脚本
     */
    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initSettings() {
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        // Together with clearCache below, LOAD_NO_CACHE makes each load fetch the page from the
        // network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);

        webView.clearCache(true);

        // Page script reaches the bridge as Android.member, Android.android and Android.dx200.
        webView.addJavascriptInterface(new JsBridge(this), "Android");
        webView.setWebViewClient(new android.webkit.WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.setExternalWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so returning from login by any means, including
        // cancelling, reloads the page.
        if (requestCode == 2) {
            initData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_member);
        // Views must be bound first, because initData writes to titleView and configures webView.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached from the view tree and stopped before destroy, and all of
            // this happens before super.onDestroy.
            ViewParent parent = webView.getParent();
            if (parent != null) ((ViewGroup) parent).removeView(webView);

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name used for analytics is the class's simple name, matching onPageStart in
        // onResume.
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    private class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void member(String info) {
            handleJsCall(info, 1);
        }

        @JavascriptInterface
        public void android(String productId) {
            handleJsCall(productId, 2);
        }

        @JavascriptInterface
        public void dx200(String productId) {
            handleJsCall(productId, 3);
        }

    }
}
