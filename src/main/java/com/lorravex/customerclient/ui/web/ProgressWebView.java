/*
 * A web view with a thin horizontal progress bar added as a child, kept at the top of the visible
 * area while the content scrolls. Construction installs a ProgressChromeClient that updates the
 * bar and a NavigationClient that handles links. Callers hook in through
 * setExternalWebChromeClient and setObserver rather than replacing those clients, because a
 * replacement chrome client would stop the bar updates.
 */
package com.lorravex.customerclient.ui.web;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.util.ScreenUtil;

public class ProgressWebView extends NSDWebView {

    ProgressBar progressBar;
    private Context context;
    WebChromeClient externalChromeClient;
    LoadObserver observer;


    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupProgressBar(context);
    }

    private void setupProgressBar(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar fills the width and is 7dp high, and the y offset of -2.5dp pushes its top above
        // the view's edge so that only its lower part shows.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 7),
                0, -ScreenUtil.dpToPx(context, 2.5f)));
        Drawable drawable = context.getResources().getDrawable(R.drawable.web_progress);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);
        setWebChromeClient(new ProgressChromeClient(this));
        setWebViewClient(new NavigationClient(this, context));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // Child positions are in content coordinates, so following the scroll offset keeps the bar
        // pinned; scrolled to t 500, the bar sits at 500 minus 2.5dp.
        lp.x = l;
        lp.y = t - ScreenUtil.dpToPx(context, 2.5f);
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /** Receives the progress callbacks forwarded by the internal chrome client. */
    public void setExternalWebChromeClient(WebChromeClient client) {
        this.externalChromeClient = client;
    }

    public void setObserver(LoadObserver observer) {
        this.observer = observer;
    }

    public interface LoadObserver {
        void onProgressComplete();
    }

}
