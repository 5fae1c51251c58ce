/*
 * Receives one page of coupon history for CouponActivity, keyed on historyPage and allCoupons.
 * Page 1 clears the list first, later pages append, and an empty page only tells the user there
 * are no more coupons. Every path stops both list indicators.
 */
package com.lorravex.customerclient.ui.mine;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;

import java.util.ArrayList;

class CouponRefreshCallback implements Callback<Object> {
    final CouponActivity activity;

    CouponRefreshCallback(CouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity,  activity.getResources().getString(R.string.no_internet_error), Toast.LENGTH_SHORT).show();
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }

    @Override
    public void onSuccess(Object data) {
        ArrayList list = (ArrayList)data;

        if (list != null && list.size() > 0) {
            // Checking historyPage keeps earlier pages while loading more; for example, page 2
            // with 10 items grows a 10-item list to 20.
            if (activity.historyPage == 1) {
                activity.allCoupons.clear();
            }
            activity.allCoupons.addAll(list);
            activity.adapter.setData(activity.allCoupons);
            activity.listView.setAdapter(activity.adapter);
            activity.adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(activity.getApplication(), "没有更多优惠券了", Toast.LENGTH_SHORT).show();
        }
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }

    @Override
    public void  onError(String errMsg) {
        Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }

}
