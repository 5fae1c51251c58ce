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

    NurseListThread(String str, String str2, String str3, String str4, Map map, String str5, String str6, String str7, String str8, Handler handler, Callback callback) {
        this.careType = str;
        this.grade = str2;
        this.careYears = str3;
        this.brokerId = str4;
        this.params = map;
        this.gender = str5;
        this.agePeriod = str6;
        this.nativePlace = str7;
        this.degree = str8;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String str = "http://www.api-host.example/api/v2/caregiver/list?access-token=&app_id=YOUR_APP_ID";
        if (this.careType.length() > 0) {
            str = new StringBuilder(String.valueOf(str)).append("&care_type=").append(this.careType).toString();
        }
        if (this.grade.length() > 0) {
            str = new StringBuilder(String.valueOf(str)).append("&grade=").append(this.grade).toString();
        }
        if (this.careYears.length() > 0) {
            str = new StringBuilder(String.valueOf(str)).append("&care_years=").append(this.careYears).toString();
        }
        if (this.brokerId.length() > 0) {
            str = new StringBuilder(String.valueOf(str)).append("&broker_id=").append(this.brokerId).toString();
        }
        str = str + "&page=" + (String) this.params.get("page");
        str = str + "&pagesize=" + (String) this.params.get("pagesize");
        str = str + "&gender=" + this.gender;
        str = str + "&age_period=" + this.agePeriod;
        str = str + "&city_id=" + ApiClient.getCurrentCity();
        String str2 = "";
        try {
            str2 = URLEncoder.encode(this.nativePlace);
        } catch (EnumConstantNotPresentException e) {
            e.printStackTrace();
        }
        str = str + "&native_place=" + str2;
        str = str + "&degree=" + this.degree;
        str = str + "&version=" + ApiClient.appVersion;
        AppLogger.verbose("queryNurseList:", str);
        try {
            GetRequest withParams = Http.getWithParams(str);
            withParams.addParams(this.params);
            Response response = null;
            try {
                response = withParams.execute();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            Result readResult = null;
            if (response != null) {
                try {
                    readResult = response.readResult();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if ((readResult != null ? readResult.code : 0) == 200 || readResult.code == 204) {
                JSONObject optJSONObject = new JSONObject(readResult.body).optJSONObject("data");
                if (optJSONObject.optString("total").equals("0")) {
                    ApiClient.postResult(this.handler, this.callback, null);
                    return;
                }
                JSONArray jSONArray = optJSONObject.getJSONArray("items");
                if (jSONArray.toString().equals("[]")) {
                    ApiClient.postResult(this.handler, this.callback, null);
                    return;
                } else {
                    ApiClient.postResult(this.handler, this.callback, JsonModelParser.parseNurses(jSONArray));
                    return;
                }
            }
            if (ApiClient.checkAuthorized(readResult.code)) {
                String str3;
                Handler handler = this.handler;
                Callback callback = this.callback;
                if (readResult.code == 403) {
                    str3 = "密码错误";
                } else {
                    str3 = "错误:" + readResult.code;
                }
                ApiClient.postError(handler, callback, str3);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            ApiClient.postFailure(this.handler, this.callback);
        }
    }
}
