/*
 * Shows an order contract in a WebView. onCreate binds the views and shows the loading state, then
 * reads the care type and city id from the launching intent and configures the WebView. Last, it
 * requests the contract, and OrderContractCallback fills in the title and page or switches the
 * loading view to a retry or empty state. The views are package-private so that callback can
 * update them.
 */
package com.lorravex.customerclient.ui.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.view.LoadingView;

public class OrderContractActivity extends BaseActivity implements View.OnClickListener {

    private String careType;
    private String cityId;
    TextView titleView;
    WebView webView;
    LoadingView loadingView;

    private void loadContract(String careType, String cityId) {

        // An empty or missing city id falls back to the current city from ApiClient; the care type
        // is sent as given.
        if (TextUtils.isEmpty(cityId)) {
            cityId = ApiClient.getCurrentCity();
        }
        ApiClient.loadOrderContract(careType, cityId,
                new OrderContractCallback(this));
    }

    private void initWebView() {
        // The "care_type" and "city_id" extras are stored here, so this has to run before
        // loadContract in onCreate.
        careType = getIntent().getStringExtra("care_type");
        cityId = getIntent().getStringExtra("city_id");
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
    }

    private void initViews() {
        ImageView backBtn = (ImageView) findViewById(R.id.iv_back);
        backBtn.setImageResource(R.drawable.left_back_icon);
        backBtn.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_tv);
        webView = (WebView) findViewById(R.id.web_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);

        // The loading state stays up until OrderContractCallback hides it or replaces it.
        loadingView.showLoading().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_contract);
        // initViews must come first, because initWebView configures the webView that initViews
        // looks up.
        initViews();
        initWebView();
        loadContract(careType, cityId);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent before it is stopped, cleared and destroyed.
            // The superclass teardown runs last.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
