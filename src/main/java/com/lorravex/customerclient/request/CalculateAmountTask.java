/*
 * Asks the server to price an order. Each pricing input is read from the caller's map and written
 * into the query string of a GET, along with a caller-supplied token, the app id and the version.
 * The same map is also passed to addParams. The 200 reply is parsed into RespCalculateAmountInfo
 * and posted to the handler. Network failures leave result null and end in postFailure, and
 * non-200 codes post a message only when ApiClient.checkAuthorized accepts them.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.response.RespCalculateAmountInfo;
import com.lorravex.customerclient.util.AppLogger;

import java.util.Map;

/**
 * 订单金额结算接口
 */
final class CalculateAmountTask extends Thread {

    /**
     * The token is taken as an argument instead of from ApiClient.getToken(), so the caller
     * decides which token prices the order.
     */
    CalculateAmountTask(String accessToken, Map params, Handler handler, Callback callback) {
        this.accessToken = accessToken;
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    private final String accessToken;
    private final Map params;
    private final Handler handler;
    private final Callback callback;

    @Override
    public void run() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.homecare.example/api/v2/order/calculate-amount");
        urlBuilder.append("?access-token=").append(accessToken);
        urlBuilder.append("&app_id=YOUR_APP_ID");
        urlBuilder.append("&version=").append(ApiClient.appVersion);
        // Each value is appended with StringBuilder.append(Object) and is not URL-encoded. A key
        // missing from the map appends the text null, so a map without coupon_id produces
        // &coupon_id=null. Values must not contain characters such as & or = that would split the
        // query.
        urlBuilder.append("&city_id=").append(params.get("city_id"));
        urlBuilder.append("&care_type=").append(params.get("care_type"));
        urlBuilder.append("&special_value=").append(params.get("special_value"));
        urlBuilder.append("&caregiver_grade=").append(params.get("caregiver_grade"));
        urlBuilder.append("&days=").append(params.get("days"));
        urlBuilder.append("&is_rest=").append(params.get("is_rest"));
        urlBuilder.append("&coupon_id=").append(params.get("coupon_id"));
        urlBuilder.append("&promotion_id=").append(params.get("promotion_id"));
        urlBuilder.append("&order_no=").append(params.get("order_no"));
        urlBuilder.append("&caregiver_id=").append(params.get("caregiver_id"));
        urlBuilder.append("&start_date=").append(params.get("start_date"));
        urlBuilder.append("&act=").append(params.get("act"));
        urlBuilder.append("&time_type=").append(params.get("time_type"));
        urlBuilder.append("&product_level=").append(params.get("product_level"));
        urlBuilder.append("&member_type=").append(params.get("member_type"));
        String url = urlBuilder.toString();

        try {
            Http.GetRequest request = Http.getWithParams(url);
            request.addParams(params);
            Http.Response response = null;
            try {
                response = request.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Http.Result result = null;
            try {
                if (response != null) {
                    result = response.readResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppLogger.v("DDAI", result != null ? result.toString() : null);

            // Only a 200 body is mapped to RespCalculateAmountInfo. Any exception during that
            // mapping falls through to postFailure.
            if (result.code == 200) {
                RespCalculateAmountInfo respData = JsonUtils.fromJson(RespCalculateAmountInfo.class, result.body);
                ApiClient.postResult(handler, callback, respData);
            } else if (ApiClient.checkAuthorized(result.code)) {
                // In this message the code follows the prefix with no colon, so 500 gives the
                // prefix immediately followed by 500.
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : ("错误" + result.code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }
}
