/*
 * Uploads one image file in a POST to the image-update endpoint. The reply on 200 is parsed into
 * RspImageUpload and posted to the handler. Failures follow the package pattern: printed send and
 * read errors leave result null and end in postFailure, and other codes post an error only when
 * ApiClient.checkAuthorized accepts them.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.response.RspImageUpload;
import com.lorravex.customerclient.util.AppLogger;

import java.io.File;

/**
 * 图片上传接口
 */
final class ImageUploadTask extends Thread {

    ImageUploadTask(File file, Handler handler, Callback callback) {
        this.file = file;
        this.handler = handler;
        this.callback = callback;
    }

    private final File file;
    private final Handler handler;
    private final Callback callback;

    @Override
    public void run() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.homecare.example/api/v2/customer/image-update");
        urlBuilder.append("?access-token=").append(ApiClient.getToken());
        urlBuilder.append("&app_id=YOUR_APP_ID");
        // Only the token and app id go in the query. No version or city is sent for this endpoint.
        String url = urlBuilder.toString();

        try {
            Http.PostRequest request = Http.post(url);
            // The file goes under the form field image_files, one file per task.
            request.addFile("image_files", file, "");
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

            // Only a 200 body is parsed, and the parsed RspImageUpload is handed to the callback
            // as is.
            if (result.code == 200) {
                RspImageUpload respData = JsonUtils.fromJson(RspImageUpload.class, result.body);
                ApiClient.postResult(handler, callback, respData);
            } else if (ApiClient.checkAuthorized(result.code)) {
                // When result is null, result.code throws before this point is reached, so that
                // case ends in postFailure, not here.
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : ("错误:" + result.code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }
}
