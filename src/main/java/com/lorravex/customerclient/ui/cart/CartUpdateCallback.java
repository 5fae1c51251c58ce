/*
 * Handles the reply to a cart quantity step, always dismissing the loading dialog first. On code
 * "200" it drops the row when a -1 step reached zero, recalculates the price and reloads the whole
 * cart. Failures and errors only dismiss the dialog.
 */
package com.lorravex.customerclient.ui.cart;

import android.text.TextUtils;

import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.request.Callback;

/**
 * A delta of -1 that leaves a quantity of 0 removes the row before the reload.
 */
class CartUpdateCallback implements Callback<BaseRsp> {
    /**
     * These fields hold the request's arguments, so the reply can tell a removing step from the
     * others.
     */
    final ShoppingCartFragment fragment;
    final int delta;
    final int quantity;
    final String goodsId;

    CartUpdateCallback(final ShoppingCartFragment fragment, final int delta, final int quantity, final String goodsId) {
        this.fragment = fragment;
        this.delta = delta;
        this.quantity = quantity;
        this.goodsId = goodsId;

    }

    @Override
    public void onFailure() {
        this.fragment.loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(final BaseRsp response) {
        this.fragment.loadingDialog.dismiss();
        if (response != null && TextUtils.equals(response.code, "200")) {
            if (this.delta == -1 && this.quantity == 0) {
                this.fragment.adapter.removeGoods(this.goodsId);
            }
            //修改数量后重新计算价格
            this.fragment.calculatePrice(this.fragment.adapter.getSelectedGoodsJson(), "");
            // The reload ends in CartLoadCallback, which asks for the price again from the
            // refreshed list.
            this.fragment.loadCart();
        }
    }

    @Override
    public void onError(final String errMsg) {
        this.fragment.loadingDialog.dismiss();
    }
}
