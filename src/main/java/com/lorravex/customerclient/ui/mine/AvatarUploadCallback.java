/*
 * Handles the server reply to an avatar upload started by AvatarCropResultListener. A reply
 * carrying data.url stores that URL as the login image through ApiClient. Failures, errors and
 * unparsable replies all show the same image-error toast on the listener's activity.
 */
package com.lorravex.customerclient.ui.mine;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarUploadCallback implements Callback<Object> {
    final AvatarCropResultListener listener;

    AvatarUploadCallback(AvatarCropResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure() {
        Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.error_load_image), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object result) {
        try{
            JSONObject json = new JSONObject(result.toString());
            // optJSONObject and optString return null or an empty string instead of throwing, so a
            // reply without data or url leaves the stored image unchanged.
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                String imageUrl = data.optString("url");
                if (imageUrl != null && imageUrl.length() > 0) {
                    ApiClient.setLoginImage(imageUrl);
                }
            }

        }catch (JSONException e) {
            e.printStackTrace();
            // Invalid JSON is treated like a transport failure, so the user sees the same toast.
            onFailure();
        }
    }

    @Override
    public void onError(String error) {
        Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.error_load_image), Toast.LENGTH_SHORT).show();
    }
}
