/*
 * Handles the avatar upload response for MeFragment. On success it parses the response string and,
 * when data.url is non-empty, stores it as the login image through ApiClient, where loadAvatar
 * reads it next time. A missing data object or empty url changes nothing. Failure and error toast
 * the upload-failed string.
 */
package com.lorravex.customerclient.fragment;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;

import org.json.JSONException;
import org.json.JSONObject;

class PhotoUploadCallback implements Callback<Object> {

    private final MeFragment fragment;

    PhotoUploadCallback(MeFragment parent){
        fragment = parent;
    }

    @Override
    public void onSuccess(Object data) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            JSONObject jsonData = jsonObject
                    .optJSONObject("data");
            if (jsonData != null) {
                String url = jsonData.optString("url");
                if (url != null && url.length() > 0) {
                    ApiClient.setLoginImage(url);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, and the avatar already shown locally stays.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        Toast.makeText(fragment.getActivity(), fragment
                .getResources().getString(R.string.uploadFail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String err) {
        Toast.makeText(fragment.getActivity(), fragment
                .getResources().getString(R.string.uploadFail), Toast.LENGTH_SHORT).show();
    }

}
