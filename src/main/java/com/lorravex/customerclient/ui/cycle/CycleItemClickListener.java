/*
 * Routes a tap in the cycle product grid. Items whose timeType is "time" open another
 * CycleProductDetailActivity keyed by goodsId; any other item opens NewProductDetailActivity with
 * its care type, time type and name.
 */
package com.lorravex.customerclient.ui.cycle;

import android.content.Intent;
import android.text.TextUtils;

import com.lorravex.customerclient.ui.cycle.adapter.CycleProductGridAdapter;
import com.lorravex.customerclient.ui.product.NewProductDetailActivity;

/**
 * 点击商品列表Item的操作
 */

class CycleItemClickListener implements CycleProductGridAdapter.OnCitySelectListener {

    private final CycleProductCallback owner;

    CycleItemClickListener(CycleProductCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(String goodsId, String goodsName, String careType, String timeType) {
        if (!TextUtils.equals("time", timeType)) {
            // goodsId is not passed in this branch; the target page gets care_type, time_type and
            // product_name instead.
            Intent intent = new Intent(this.owner.activity, NewProductDetailActivity.class);
            intent.putExtra("care_type", careType);
            intent.putExtra("time_type", timeType);
            intent.putExtra("product_name", goodsName);
            this.owner.activity.startActivity(intent);
        } else {
            Intent intent = new Intent(this.owner.activity, CycleProductDetailActivity.class);
            intent.putExtra("cycleId", goodsId);
            this.owner.activity.startActivity(intent);
        }
    }
}
