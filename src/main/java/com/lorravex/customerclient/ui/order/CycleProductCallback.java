/*
 * Fills the static cycleProducts and productList of OrderDetailAcitivty from a cycle-product
 * reply. It flattens every group's detail entries into one ProductItem list. Failures and error
 * replies do nothing, so both lists keep what they held before.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;

import com.lorravex.customerclient.model.CycleProductInfo;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.home.model.ProductItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 周期商品回调.
 */
class CycleProductCallback implements Callback<CycleProductInfo> {

    final OrderDetailAcitivty activity;

    CycleProductCallback(OrderDetailAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess(CycleProductInfo bean) {
        if (bean != null) {
            if (TextUtils.equals(bean.code, "200")) {
                // Only a "200" reply with at least one group replaces the static lists; a null
                // bean, another code or an empty group list leaves them untouched.
                if (bean.data != null && bean.data.size() > 0) {
                    OrderDetailAcitivty.cycleProducts = bean.data;
                    OrderDetailAcitivty.productList = new ArrayList<>();  //商品详情
                    int length = OrderDetailAcitivty.cycleProducts.size();
                    for (int i = 0; i < length; i++) {
                        List<CycleProductInfo.CycleProductDetail> detail = OrderDetailAcitivty.cycleProducts.get(i).detail;
                        int length1 = detail.size();
                        for (int j = 0; j < length1; j++) {
                            // Each item pairs the detail entry's id, care type, title, price, unit
                            // and description with its group's id, group and image URL, and starts
                            // at count 0. Two groups with three and one detail entries give four
                            // items.
                            ProductItem productItem = new ProductItem(detail.get(j).id, OrderDetailAcitivty.cycleProducts.get(i).id,
                                    detail.get(j).care_type, OrderDetailAcitivty.cycleProducts.get(i).group,
                                    OrderDetailAcitivty.cycleProducts.get(i).image_url, detail.get(j).title, detail.get(j).price,
                                    detail.get(j).unit, detail.get(j).desc, 0);
                            OrderDetailAcitivty.productList.add(productItem);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onError(String errorMessage) {

    }
}
