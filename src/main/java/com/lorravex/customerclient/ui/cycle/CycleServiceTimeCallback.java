/*
 * Stores the cycle product's service times in CycleProductDetailActivity.serviceTimes, which
 * submitOrder forwards to the order page.
 */
package com.lorravex.customerclient.ui.cycle;

import android.text.TextUtils;

import com.lorravex.customerclient.model.response.RespCycleProductServiceInfo;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.util.AppLogger;

/**
 * 加载周期护服务时间
 */

class CycleServiceTimeCallback implements Callback<RespCycleProductServiceInfo> {

    private final CycleProductDetailActivity activity;

    CycleServiceTimeCallback(CycleProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(RespCycleProductServiceInfo result) {
        try {
            if (TextUtils.equals(result.code, "200")) {
                // An empty or missing list leaves the earlier serviceTimes in place, so
                // submitOrder then omits the extra.
                if (result.data != null && result.data.size() > 0) {

                    this.activity.serviceTimes = result.data;
                    AppLogger.info("TAG===cycleServiceTimes", this.activity.serviceTimes.size() + "," +
                            activity.serviceTimes.toString());
                }
            }
        } catch (Exception e) {
            // Any exception is only printed; like onFailure and onError, it leaves serviceTimes
            // unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorMessage) {
    }
}
