/*
 * Handles the cycle product request. When the response is non-null, its code is "200" and data is
 * present, it stores the raw groups in HomeFragment.cycleProductList. It then flattens every
 * group's details into ProductItems in HomeFragment.cycleProductItems. Failure and error do
 * nothing, so both static lists keep their earlier contents.
 */
package com.lorravex.customerclient.ui.home;

import android.text.TextUtils;

import com.lorravex.customerclient.model.CycleProductInfo;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.home.model.ProductItem;

import java.util.ArrayList;

/**
 * Keeps the cycle-care groups and their products (care type, title) in HomeFragment's shared lists.
 */
class CycleProductCallback implements Callback<CycleProductInfo> {

    @Override
    public void onSuccess(CycleProductInfo info) {
        if (info != null && TextUtils.equals(info.code, "200") && info.data != null) {
            HomeFragment.cycleProductList = info.data;
            // A new list is built and assigned once at the end, rather than clearing the old one,
            // so the shared field changes only when complete.
            ArrayList<ProductItem> items = new ArrayList<>();
            for (CycleProductInfo.CycleProductData group : info.data) {
                for (CycleProductInfo.CycleProductDetail detail : group.detail) {
                    // Uses the ten-argument constructor, which also copies care_type into
                    // productId, and starts every count at 0.
                    items.add(new ProductItem(detail.id, group.id, detail.care_type, group.group, group.image_url,
                            detail.title, detail.price, detail.unit, detail.desc, 0));
                }
            }
            HomeFragment.cycleProductItems = items;
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onError(String message) {
    }
}
