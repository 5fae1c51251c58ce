/*
 * Loads a filtered page of caregivers on a background thread. run adds the optional filters
 * careType, grade, careYears and brokerId, reads page and pagesize from params, appends the
 * remaining filters, city and version, logs the URL, then sends it. A 200 or 204 reply yields null
 * when the total is "0" or the items array is empty. Otherwise it yields the items parsed by
 * JsonModelParser.parseNurses. Every outcome goes through ApiClient to the stored handler and
 * callback, errors only when checkAuthorized accepts the code, and exceptions end in postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import com.lorravex.customerclient.util.AppLogger;

import java.net.URLEncoder;
import java.util.Map;

import net.rentarex.Http;
import net.rentarex.Http.GetRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

import org.json.JSONArray;
import org.json.JSONObject;

final class NurseListThread extends Thread {
    final String careType;
    final String grade;
    final String careYears;
    final String brokerId;
    final Map params;
    final String gender;
    final String agePeriod;
    final String nativePlace;
    final String degree;
    final Handler handler;
    final Callback callback;

    NurseListThread(String careType, String grade, String careYears, String brokerId, Map params, String gender, String agePeriod, String nativePlace, String degree, Handler handler, Callback callback) {
        this.careType = careType;
        this.grade = grade;
        this.careYears = careYears;
        this.brokerId = brokerId;
        this.params = params;
        this.gender = gender;
        this.agePeriod = agePeriod;
        this.nativePlace = nativePlace;
        this.degree = degree;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = "http://www.api-host.example/api/v2/caregiver/list?access-token=&app_id=YOUR_APP_ID";
        // Each of the four optional filters is added only when non-empty. length() runs outside
        // any try, so none of them may be null.
        if (this.careType.length() > 0) {
            url = new StringBuilder(url).append("&care_type=").append(this.careType).toString();
        }
        if (this.grade.length() > 0) {
            url = new StringBuilder(url).append("&grade=").append(this.grade).toString();
        }
        if (this.careYears.length() > 0) {
            url = new StringBuilder(url).append("&care_years=").append(this.careYears).toString();
        }
        if (this.brokerId.length() > 0) {
            url = new StringBuilder(url).append("&broker_id=").append(this.brokerId).toString();
        }
        // params must map page and pagesize to Strings, because the cast runs outside any try. A
        // missing key is appended as the text null.
        url = url + "&page=" + (String) this.params.get("page");
        url = url + "&pagesize=" + (String) this.params.get("pagesize");
        url = url + "&gender=" + this.gender;
        url = url + "&age_period=" + this.agePeriod;
        url = url + "&city_id=" + ApiClient.getCurrentCity();
        String encodedNativePlace = "";
        try {
            // Only native_place goes through URLEncoder.encode, which uses the platform default
            // charset. The other filters are appended raw.
            encodedNativePlace = URLEncoder.encode(this.nativePlace);
        } catch (EnumConstantNotPresentException e) {
            e.printStackTrace();
        }
        url = url + "&native_place=" + encodedNativePlace;
        url = url + "&degree=" + this.degree;
        url = url + "&version=" + ApiClient.appVersion;
        // The complete URL is logged at verbose level before the request is sent.
        AppLogger.verbose("queryNurseList:", url);
        try {
            GetRequest request = Http.getWithParams(url);
            // The same params map that supplied page and pagesize is also passed whole to
            // addParams.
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
            // Both 200 and 204 count as success. The body must contain a data object, since its
            // fields are read without a null check.
            if ((result != null ? result.code : 0) == 200 || result.code == 204) {
                JSONObject data = new JSONObject(result.body).optJSONObject("data");
                // A total of "0" returns null before items is read, so such a reply may omit the
                // items array. Any other total needs items to be present, or getJSONArray throws
                // and a failure is posted.
                if (data.optString("total").equals("0")) {
                    ApiClient.postResult(this.handler, this.callback, null);
                    return;
                }
                JSONArray items = data.getJSONArray("items");
                // An empty array is reported as null too, so the callback sees null for both empty
                // cases and never receives an empty list.
                if (items.toString().equals("[]")) {
                    ApiClient.postResult(this.handler, this.callback, null);
                    return;
                } else {
                    ApiClient.postResult(this.handler, this.callback, JsonModelParser.parseNurses(items));
                    return;
                }
            }
            // This is reached only for codes other than 200 and 204. A code that checkAuthorized
            // rejects posts nothing.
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
