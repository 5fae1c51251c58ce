/*
 * Fills ShopUserAddressListActivity's list from the load-addresses reply and drives its
 * LoadingView. A network failure shows the retry state, and an error shows its message in the
 * empty state. Success hides the loader, then either passes the data to the adapter or shows the
 * empty state.
 */
package com.lorravex.customerclient.ui.market.address;

import android.text.TextUtils;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.model.response.RespShopAddressList;
import com.lorravex.customerclient.view.LoadingView;

class AddressListCallback implements Callback<RespShopAddressList> {

    final ShopUserAddressListActivity activity;

    AddressListCallback(ShopUserAddressListActivity activity){
        this.activity=activity;
    }

    @Override
    public void onFailure() {
        activity.loadingView.showRetry().show();
    }

    @Override
    public void onSuccess(RespShopAddressList rsp) {
        activity.loadingView.hide();
        // A null reply only hides the loader and shows neither the list nor the empty message.
        if (rsp != null) {
            // Only a "200" code with a non-empty list replaces activity.addresses. An empty list
            // or any other code shows the no-address message instead.
            if (TextUtils.equals(rsp.code, "200")
                    && rsp.data != null
                    && rsp.data.size() > 0) {
                activity.addresses = rsp.data;
                activity.adapter.setAddresses(activity.addresses);
            } else {
                LoadingView.StateBuilder builder = activity.loadingView.showEmpty();
                builder.setMessage("还没有收货地址哦~");
                builder.setIcon(R.drawable.icon_empty);
                builder.show();
            }
        }
    }

    @Override
    public void onError(String msg) {
        LoadingView.StateBuilder builder = activity.loadingView.showEmpty();
        builder.setMessage(msg);
        builder.setIcon(R.drawable.icon_empty);
        builder.show();
    }
}
