/*
 * Handles the reply to saving a care recipient. A JSON reply with code "200" stores data.becare_id
 * on the activity and calls resubmitPrice(), which reprices the order with that id.
 */
package com.lorravex.customerclient.ui.order;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;

import org.json.JSONException;
import org.json.JSONObject;

class BecareIdCallback implements Callback<Object> {
    final SubmitOrderActivity activity;

    BecareIdCallback(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.save_becare_fail), Toast.LENGTH_SHORT).show();
    }

    public void onSuccess(Object result) {
        try {
            JSONObject json = new JSONObject(result.toString());
            // The code is read with optString, so a numeric 200 in the JSON still matches. Any
            // other code shows the server's message and leaves becareId unchanged.
            if (!json.optString("code").equals("200")) {
                Toast.makeText(activity, json.optString("message"), Toast.LENGTH_SHORT).show();
            } else {
                JSONObject dataJson = json.optJSONObject("data");
                activity.becareId = dataJson.optString("becare_id");
                activity.resubmitPrice();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onError(String error) {
        Toast.makeText(activity, activity.getResources().getString(R.string.save_becare_fail), Toast.LENGTH_SHORT).show();
    }
}
