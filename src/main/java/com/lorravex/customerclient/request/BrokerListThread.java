/*
 * Loads one page of brokers filtered by care type, gender, age period, native place and degree,
 * sorted by orderBy, on a background thread. run assembles the GET query piece by piece, sends it
 * with the caller's params and reads the result. It then posts one of three things through
 * ApiClient to the given handler and callback: a parsed list, null for an empty list, or an error
 * message. Both 200 and 204 count as success. Exceptions inside the request block end in
 * postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import java.net.URLEncoder;
import java.util.Map;

import net.rentarex.Http;
import net.rentarex.Http.GetRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

import org.json.JSONArray;
import org.json.JSONObject;

final class BrokerListThread extends Thread {
    final String careType;
    final String orderBy;
    final String page;
    final String pageSize;
    final String gender;
    final String agePeriod;
    final String nativePlace;
    final String degree;
    final Map params;
    final Handler handler;
    final Callback callback;

    BrokerListThread(String careType, String orderBy, String page, String pageSize, String gender, String agePeriod, String nativePlace, String degree, Map params, Handler handler, Callback callback) {
        this.careType = careType;
        this.orderBy = orderBy;
        this.page = page;
        this.pageSize = pageSize;
        this.gender = gender;
        this.agePeriod = agePeriod;
        this.nativePlace = nativePlace;
        this.degree = degree;
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // careType and orderBy are sent only when non-empty. length() is called on both outside
        // any try, so they must not be null. The remaining filters are always appended, even when
        // empty.
        String url = "http://www.api-host.example/api/v2/broker/list?access-token=" + ApiClient.getToken() + "&app_id=YOUR_APP_ID";
        if (this.careType.length() > 0) {
            url = new StringBuilder(url).append("&care_type=").append(this.careType).toString();
        }
        if (this.orderBy.length() > 0) {
            url = new StringBuilder(url).append("&order_by=").append(this.orderBy).toString();
        }
        url = url + "&page=" + this.page;
        url = url + "&pagesize=" + this.pageSize;
        url = url + "&gender=" + this.gender;
        url = url + "&age_period=" + this.agePeriod;
        url = url + "&city_id=" + ApiClient.getCurrentCity();
        // Only native_place goes through URLEncoder.encode. This one-argument form uses the
        // platform default charset. The other values are appended raw, so they must already be
        // valid in a query string.
        String encodedNativePlace = "";
        try {
            encodedNativePlace = URLEncoder.encode(this.nativePlace);
        } catch (EnumConstantNotPresentException e) {
            e.printStackTrace();
        }
        url = url + "&native_place=" + encodedNativePlace;
        url = url + "&degree=" + this.degree;
        // The version is the last query parameter, after every filter.
        url = url + "&version=" + ApiClient.appVersion;
        try {
            GetRequest request = Http.getWithParams(url);
            request.addParams(this.params);
            Response response = null;
            try {
                response = request.execute();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            Result result = null;
            if (response != null) {
                try {
                    result = response.readResult();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // On 200 or 204 the body must hold data.items as an array. If it does not,
            // getJSONArray throws and the outer catch posts a failure.
            if ((result != null ? result.code : 0) == 200 || result.code == 204) {
                JSONArray items = new JSONObject(result.body).optJSONObject("data").getJSONArray("items");
                // An empty list is reported by posting null, not an empty collection, so the
                // callback must accept null. The test compares the serialized array with the text
                // [].
                if (items.toString().equals("[]")) {
                    ApiClient.postResult(this.handler, this.callback, null);
                    return;
                } else {
                    // JsonModelParser.parseControlTeachers turns each element of items into the
                    // model list that the callback receives.
                    ApiClient.postResult(this.handler, this.callback, JsonModelParser.parseControlTeachers(items));
                    return;
                }
            }
            // This is reached only for codes other than 200 and 204. A code that checkAuthorized
            // rejects posts nothing at all.
            if (ApiClient.checkAuthorized(result.code)) {
                String errMsg;
                if (result.code == 403) {
                    errMsg = "密码错误";
                } else {
                    errMsg = "错误:" + result.code;
                }
                ApiClient.postError(this.handler, this.callback, errMsg);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            ApiClient.postFailure(this.handler, this.callback);
        }
    }
}
