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

    BrokerListThread(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, Map map, Handler handler, Callback callback) {
        this.careType = str;
        this.orderBy = str2;
        this.page = str3;
        this.pageSize = str4;
        this.gender = str5;
        this.agePeriod = str6;
        this.nativePlace = str7;
        this.degree = str8;
        this.params = map;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String str = "http://www.api-host.example/api/v2/broker/list?access-token=" + ApiClient.getToken() + "&app_id=YOUR_APP_ID";
        if (this.careType.length() > 0) {
            str = new StringBuilder(String.valueOf(str)).append("&care_type=").append(this.careType).toString();
        }
        if (this.orderBy.length() > 0) {
            str = new StringBuilder(String.valueOf(str)).append("&order_by=").append(this.orderBy).toString();
        }
        str = str + "&page=" + this.page;
        str = str + "&pagesize=" + this.pageSize;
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
                JSONArray jSONArray = new JSONObject(readResult.body).optJSONObject("data").getJSONArray("items");
                if (jSONArray.toString().equals("[]")) {
                    ApiClient.postResult(this.handler, this.callback, null);
                    return;
                } else {
                    ApiClient.postResult(this.handler, this.callback, JsonModelParser.parseControlTeachers(jSONArray));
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
