/*
 * Posts the caller's params to the map check endpoint for the current city and posts a
 * LocationInMapInfo built from the reply. Both 200 and 204 count as success. Every other code, and
 * every exception, goes to postFailure; there is no checkAuthorized branch and no error message.
 * The result is logged under DDAI before the code is tested.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.LocationInMapInfo;
import com.lorravex.customerclient.util.AppLogger;

import java.util.Map;

 final class MapCheckThread extends Thread {
    final Map params;
    final Handler handler;
    final Callback callback;

    MapCheckThread(Map params, Handler handler, Callback callback) {
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The thread was built without a Runnable, so Thread.run has no target and returns at
        // once. The request work follows.
        super.run();
        String url = "http://www.api-host.example/api/v2/map/check?access-token=" + ApiClient.getToken() + "&app_id=YOUR_APP_ID&city_id=" + ApiClient.getCurrentCity();
        try {
            Http.PostRequest request = Http.post(url);
            // The params map is sent as POST parameters as given; the query itself carries only
            // the token, app id and city.
            request.addParams(params);
            Http.Response response = null;
            try {
                response = request.execute();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            Http.Result result = null;
            if (response != null) {
                try {
                    result = response.readResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppLogger.verbose("DDAI", result != null ? result.toString() : null);
            // When no result was read, this test throws, and the outer catch turns that into the
            // same postFailure a non-success code gets.
            if (result.code == 200 || result.code == 204) {
                LocationInMapInfo locationInMapInfo = JsonUtils.fromJson(LocationInMapInfo.class, result.body);
                ApiClient.postResult(handler, callback, locationInMapInfo);
            } else {
                ApiClient.postFailure(handler, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }

    }
}
