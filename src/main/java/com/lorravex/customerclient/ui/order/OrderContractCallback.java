/*
 * Applies the contract reply to OrderContractActivity. A code "200" reply sets the title and loads
 * the HTML content into the WebView. Other outcomes switch the loading view to a retry or empty
 * state.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespOrderContract;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.view.LoadingView;

/**
 * 合同信息回调.
 */
class OrderContractCallback implements Callback<RespOrderContract> {

    final OrderContractActivity activity;

    OrderContractCallback(OrderContractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        // A transport failure offers retry and shows the network-failure string.
        activity.loadingView.showRetry().show();
        Toast.makeText(activity, activity.getResources().getString(R.string.network_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(RespOrderContract rsp) {
        // The loading view is hidden first for every reply, so a "200" reply with null data leaves
        // the screen blank.
        activity.loadingView.hide();
        if (rsp != null) {
            if (TextUtils.equals(rsp.code, "200")) {
                if (rsp.data != null) {
                    // An empty title keeps whatever the title view already showed.
                    if (!TextUtils.isEmpty(rsp.data.title)) {
                        activity.titleView.setText(rsp.data.title);
                    }
                    String data = rsp.data.content;
                    // The content is loaded as plain HTML text with a UTF-8 encoding, so characters
                    // such as '#' and '%' are kept as they are.
                    activity.webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                }
            } else {
                // A non-200 code shows the empty state with the server's message and the no-order
                // icon.
                LoadingView.StateBuilder loadView = activity.loadingView.showEmpty();
                loadView.setMessage(rsp.message);
                loadView.setIcon(R.drawable.ic_no_order);
                loadView.show();
            }
        } else {
            activity.loadingView.showRetry().show();
        }
    }

    @Override
    public void onError(String errorMessage) {
        // An error reply shows a toast and also puts the same message in the empty state.
        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
        LoadingView.StateBuilder loadView = activity.loadingView.showEmpty();
        loadView.setMessage(errorMessage);
        loadView.setIcon(R.drawable.ic_no_order);
        loadView.show();
    }
}
