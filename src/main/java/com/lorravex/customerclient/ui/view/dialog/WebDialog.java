/*
 * Dialog that shows a given HTML string in a WebView after HtmlImageScaler.scaleImages has
 * processed it, with an OK text that closes the dialog. All setup and loading happen in the
 * constructor, so show only displays the dialog.
 */
package com.lorravex.customerclient.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.util.HtmlImageScaler;

public class WebDialog {

    private Context context;

    private Dialog dialog;

    private String html;

    public WebDialog(Context context, String html) {
        this.context = context;
        this.html = html;
        dialog = new Dialog(this.context, R.style.ConfirmDialog);
        dialog.setContentView(R.layout.dialog_web_view);
        TextView okTextView = dialog.findViewById(R.id.tv_yes);
        okTextView.setOnClickListener((v) -> {
            dismissDialog();
        });
        WebView webView = dialog.findViewById(R.id.webview);
        // LOAD_NO_CACHE makes the WebView fetch resources from the network instead of its cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Uses the system "http.agent" property as the user agent string.
        webView.getSettings().setUserAgentString(System.getProperty("http.agent"));
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // With a null base URL the page loads as about:blank, so relative links and resources in
        // the HTML cannot resolve.
        webView.loadDataWithBaseURL(null, HtmlImageScaler.scaleImages(this.html), "text/html;charset", "UTF-8", null);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public void show() {
        dialog.show();
    }
}
