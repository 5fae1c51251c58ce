/*
 * Reloads the home page and cycle products of its fragment whenever a RemarkAction event arrives.
 */
package com.lorravex.customerclient.ui.home;

import android.text.TextUtils;

import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.util.EventBus2;
import com.lorravex.customerclient.util.event.RemarkAction;

class LoginStateListener extends EventBus2.EventSubscriber<RemarkAction> {
    final HomeFragment fragment;

    LoginStateListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(RemarkAction event) {
        // Skipped when the fragment is detached or has no current city, so loadHomePage's fallback
        // city is never used from here.
        if (fragment.isAdded() && !TextUtils.isEmpty(ApiClient.getCurrentCity())) {
            fragment.loadHomePage();
            HomeFragment.refreshNewsData();
        }
    }
}
