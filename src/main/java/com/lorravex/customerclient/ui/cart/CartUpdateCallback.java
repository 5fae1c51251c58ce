package com.lorravex.customerclient.ui.cart;

import android.text.TextUtils;

import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.request.Callback;

/**
 * type holds the requested quantity. A quantity of -1 at position 0 removes the row before the
 * reload.
 */
class CartUpdateCallback implements Callback<BaseRsp> {
    final ShoppingCartFragment fragment;
    final int type;
    final int position;
    final String goodsIds;

    CartUpdateCallback(final ShoppingCartFragment fragment, final int type, final int position, final String goodsIds) {
        this.fragment = fragment;
        this.type = type;
        this.position = position;
        this.goodsIds = goodsIds;

    }

    @Override
    public void onFailure() {
        // The dialog is dismissed on every outcome, but only success refreshes the cart.
        this.fragment.loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(final BaseRsp response) {
        this.fragment.loadingDialog.dismiss();
        if (response != null && TextUtils.equals(response.code, "200")) {
            if (this.type == -1 && this.position == 0) {
                this.fragment.adapter.removeGoods(this.goodsIds);
            }
            //修改数量后重新计算价格
            this.fragment.calculatePrice(this.fragment.adapter.getSelectedGoodsJson(), "");
            this.fragment.loadCart();
        }
    }

    @Override
    public void onError(final String errMsg) {
        this.fragment.loadingDialog.dismiss();
    }
}
