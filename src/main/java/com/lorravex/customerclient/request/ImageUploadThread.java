/*
 * Uploads one image file as a POST and passes the raw response body to the callback. On a 200
 * reply it also reads the first entry of the data array and hands its url to
 * ApiClient.setLoginImage. The result is logged under the tag DDAI before the code is checked.
 * Non-200 codes are routed by ApiClient.checkAuthorized, and any exception on the request or
 * handling path becomes a postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorravex.customerclient.util.AppLogger;

 final class ImageUploadThread extends Thread {
    final File file;
    final  Handler handler;
      final Callback callback ;

    ImageUploadThread(File file,Handler handler,Callback callback) {
        this.file = file;
        this.handler=handler;
        this.callback=callback;
    }
    @Override
    public void run() {
        String url = "http://www.api-host.example/api/v2/customer/image-update?access-token="
                + ApiClient.getToken() + "&app_id=YOUR_APP_ID";
        try {
            Http.PostRequest request = Http.post(url);
            // The file is sent under the form field image_files.
            request.addFile("image_files", file, "");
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
            // A null result, from a failed execute or read, makes this access throw, so the outer
            // catch posts a failure.
            if (result.code == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(result.body);
                    // optJSONArray returns null when data is missing or is not an array; the URL
                    // step is then skipped, but the body is still posted.
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if(jsonArray!=null){
                        // An empty array makes getJSONObject(0) throw JSONException, which the
                        // inner catch absorbs. Only the first element is ever read.
                        JSONObject object=jsonArray.getJSONObject(0);
                        String image_url = object.optString("url");
                        // optString gives an empty string, not null, for a missing url, so the
                        // length test is what keeps an empty value away from ApiClient.
                        if(image_url!=null&&image_url.length()>0){
                            ApiClient.setLoginImage(image_url);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This call sits outside the JSON try, so the callback gets the raw body even when
                // parsing failed.
                ApiClient.postResult(handler, callback, result.body);
            } else if (ApiClient.checkAuthorized(result.code)) {
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : "错误:" + result.code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }

    }
}
