/*
 * Receives one page of available coupons for CouponActivity. The raw list goes through the
 * activity's filterUnavailable, and a non-null result from that is appended to initialCoupons. The
 * raw list itself is what is displayed: page 1 replaces displayedCoupons and later pages append to
 * it. Every outcome ends by stopping both the refresh and load-more indicators, so the list never
 * stays busy.
 */
package com.lorravex.customerclient.ui.mine;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;

import java.util.ArrayList;

class CouponListCallback implements Callback<Object> {
    final CouponActivity activity;

    CouponListCallback(CouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        Toast.makeText(activity, activity.getResources().getString(R.string.no_internet_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object data) {
        // The result must be an ArrayList or null, otherwise this cast throws before the
        // indicators are stopped.
        ArrayList availableList = (ArrayList)data;
        ArrayList list = activity.filterUnavailable(availableList);
        if (list != null){
            activity.initialCoupons.addAll(list);
        }

        if (availableList != null && availableList.size() > 0) {
            if (activity.availablePage == 1) {
                activity.displayedCoupons.clear();
            }
            activity.displayedCoupons.addAll(availableList);
            activity.adapter.setData(activity.displayedCoupons);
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
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
    }
}
