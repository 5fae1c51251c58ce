/*
 * Handles the server reply to an add-to-cart request made from SCProductDetailActivity. It hides
 * the activity's loading state first on every outcome. On code "200" it updates the cart badge
 * quantity and calls loadCartCount. On code "4000001" it clears the stored token and opens the
 * login screen for a result. Any other code only dismisses the loading state.
 */
package com.lorravex.customerclient.ui.market;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.login.LoginActivity;
import com.lorravex.customerclient.util.ScreenUtil;

class AddCartCallback implements Callback<BaseRsp> {

    private final SCProductDetailActivity activity;

    AddCartCallback(final SCProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final BaseRsp body) {
        this.activity.getStateHelper().dismiss();
        if (body == null) {
            return;
        }
        if (TextUtils.equals(body.code, "200")) {
            activity.cartCountView.setVisibility(View.VISIBLE);
            // buyQuantity is kept as a string and passed through ScreenUtil.add with "1" before
            // loadCartCount is called, so the badge changes at once.
            activity.buyQuantity = ScreenUtil.add(activity.buyQuantity, "1");
            activity.cartCountView.setText(activity.buyQuantity);
            activity.loadCartCount();
        } else if (TextUtils.equals(body.code, "4000001")) {
            ApiClient.clearToken();
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            intent.putExtra("startlocation", "true");
            // Request code 4202 is how the activity tells this login result apart in
            // onActivityResult.
            activity.startActivityForResult(intent, 4202);
        }
    }

    @Override
    public void onError(String errorMessage) {
        activity.getStateHelper().dismiss();
    }

    @Override
    public void onFailure() {
        activity.getStateHelper().dismiss();
    }

}
