/*
 * Decides where the login button leads. Code "200" opens the QR dialog for a URL carrying the
 * user's phone as referee_phone, while any other code or a null result starts login.
 */
package com.lorravex.customerclient.ui.home;

import android.text.TextUtils;

import com.lorravex.customerclient.model.BePerson;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;

class RefereeCheckCallback implements Callback<BePerson> {
    final HomeFragment fragment;

    RefereeCheckCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BePerson bePerson) {
        try {
            if (bePerson != null) {
                if (TextUtils.equals(bePerson.code, "200")) {
                    fragment.showQrCode("http://www.service-site.example?referee_phone=" + ApiClient.getPhone());
                } else {
                    fragment.startLogin();
                }
            } else {
                fragment.startLogin();
            }
        } catch (Exception e) {
            // Exceptions are only printed, and failures and errors do nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onError(String s) {

    }
}
