/*
 * Links with the weixin scheme are handed to any app that handles them through a view intent, and
 * all other URLs load in the same view with a Referer header naming the previously loaded URL.
 */
package com.lorravex.customerclient.ui.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

class NavigationClient extends WebViewClient {
    final ProgressWebView webView;
    final Context context;
    NavigationClient(ProgressWebView current, Context context) {
        webView = current;
        this.context = context;
    }

    /**
     * Referer for the next load; it starts at a fixed default and is replaced after each load made
     * here.
     */
    String lastUrl = "http://www.site.example";

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("weixin://")) {
            Intent intent= new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no installed app handles this scheme
            }
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", lastUrl);
            view.loadUrl(url, headers);
            lastUrl = url;
        }
        // Returning true stops the web view from loading the URL itself, since both branches have
        // already dealt with it.
        return true;
    }
}
