/*
 * Uses the code of the persons query as a login probe for MeFragment. Code 200 sets loggedIn and
 * shows the stored phone number in the login text, while any other code clears loggedIn without
 * touching the text. Failure and error leave the flag unchanged.
 */
package com.lorravex.customerclient.fragment;

import android.text.TextUtils;

import com.lorravex.customerclient.model.BePerson;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;

class LoginStatusCallback implements Callback<BePerson> {

    private final MeFragment fragment;

    LoginStatusCallback(MeFragment parent){
        fragment = parent;
    }

    @Override
    public void onSuccess(BePerson bePerson) {
        if (TextUtils.equals(bePerson.code,"200")){
            fragment.loggedIn = true;
            fragment.loginText
                    .setText(ApiClient.getPhone());
        }else{
            fragment.loggedIn = false;
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onError(String err) {
    }

}
