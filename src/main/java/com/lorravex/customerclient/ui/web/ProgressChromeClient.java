/*
 * Drives the owning ProgressWebView's bar from page load progress: at 100 it hides the bar and
 * notifies the observer, and at any other value it shows the bar with that value. Every value is
 * then forwarded to the external chrome client, if one is set.
 */
package com.lorravex.customerclient.ui.web;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

    final ProgressWebView webView;
    ProgressChromeClient(ProgressWebView current) {
        webView = current;
    }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            webView.progressBar.setVisibility(View.GONE);
            if (webView.observer != null) {
                webView.observer.onProgressComplete();
            }

        } else {
            webView.progressBar.setVisibility(View.VISIBLE);
            webView.progressBar.setProgress(newProgress);
        }
        // Runs after the bar update in both branches.
        if (webView.externalChromeClient != null) {
            webView.externalChromeClient.onProgressChanged(view, newProgress);
        }
    }
}
