/*
 * Reacts to actions on a row of the address list. Edit serializes the row to JSON and opens
 * ShoppingAddressActivity for a result with request code 101, and the list reloads when that
 * screen returns. Delete instead hands the chosen address back to this screen's caller as its
 * result and closes the list.
 */
package com.lorravex.customerclient.ui.market.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.model.response.RespShopUserAddress;
import com.lorravex.customerclient.ui.market.adapter.AddressListAdapter;

class AddressItemListener implements AddressListAdapter.AddressActionListener {
    final ShopUserAddressListActivity activity;

    AddressItemListener(ShopUserAddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEdit(int position, RespShopUserAddress address) {
        // The row is taken from activity.addresses by position rather than from the address
        // argument, so position must be a valid index into that list.
        String json = JsonUtils.toJson(activity.addresses.get(position));
        Intent intent = new Intent(activity, ShoppingAddressActivity.class);
        intent.putExtra("locObject", json);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 101);
    }

    @Override
    public void onDelete(int position, RespShopUserAddress address) {
        Intent intent = new Intent();
        //把返回数据存入Intent
        Bundle bundle = new Bundle();
        // The caller reads the address from the Bundle stored under "bundle", using key "address".
        bundle.putSerializable("address", address);
        intent.putExtra("bundle",bundle);
        //设置返回数据
        activity.setResult(Activity.RESULT_OK, intent);
        //关闭Activity
        activity.finish();
    }
}
