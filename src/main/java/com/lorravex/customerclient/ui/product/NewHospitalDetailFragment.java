/*
 * Shows a product's service description in a WebView. onCreateView reads the serialized
 * HomeDetailInfo from the "detailinfo" argument and finds the WebView. setupWebView then passes
 * detail.service_content through HtmlImageScaler and loads the result as an inline page.
 */
package com.lorravex.customerclient.ui.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorravex.customerclient.BaseFragment;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.HomeDetailInfo;
import com.lorravex.customerclient.util.HtmlImageScaler;

public class NewHospitalDetailFragment extends BaseFragment {
    public HomeDetailInfo detailInfo;
    private WebView webView;

    /**
     * Disables the HTTP cache, uses the system http.agent as the user agent, lays content out in a
     * single column and enables DOM storage.
     */
    private void setupWebView() {
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUserAgentString(
                System.getProperty("http.agent"));

        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        WebSettings webSetting = webView.getSettings();
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient());

        // detailInfo, its data and its detail must all be non-null, or this line throws.
        String html = HtmlImageScaler.scaleImages(detailInfo.data.detail.service_content);

        // With a null base URL, relative links in the HTML resolve against about:blank.
        webView.loadDataWithBaseURL(null, html, "text/html;charset", "UTF-8", null);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null)
            detailInfo = (HomeDetailInfo) getArguments().getSerializable("detailinfo");
        View v = inflater.inflate(R.layout.fragment_new_product_detail, container, false);
        webView = (WebView) v.findViewById(R.id.web_Detail);
        setupWebView();
        return v;
    }
}
