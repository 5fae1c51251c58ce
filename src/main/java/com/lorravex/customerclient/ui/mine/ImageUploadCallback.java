/*
 * Handles an image upload reply for EditUserAcitvity the same way as AvatarUploadCallback, but
 * reaches the activity directly. A non-empty data.url in the reply becomes the stored login image
 * through ApiClient. Failures, errors and bad JSON show the image-error toast.
 */
package com.lorravex.customerclient.ui.mine;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;

import org.json.JSONException;
import org.json.JSONObject;

class ImageUploadCallback implements Callback<Object> {

    final EditUserAcitvity activity;

    ImageUploadCallback(EditUserAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.error_load_image), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object result) {
        try{
            JSONObject json = new JSONObject(result.toString());
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                String imageUrl = data.optString("url");
                if (imageUrl != null && imageUrl.length() > 0) {
                    ApiClient.setLoginImage(imageUrl);
                }
            }

        }catch (JSONException e) {
            // A parse failure goes to onFailure without logging, so the user sees the same toast
            // as for a network failure.
            onFailure();
        }
    }

    @Override
    public void onError(String error) {
        Toast.makeText(activity, activity.getResources().getString(R.string.error_load_image), Toast.LENGTH_SHORT).show();
    }
}
