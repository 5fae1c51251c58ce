/*
 * Reports the outcome of saving the edited profile from EditUserAcitvity. Code 200 in the reply
 * shows a saved toast, and any other code shows the server's message. A transport failure asks the
 * user to retry, and an error shows the text it was given.
 */
package com.lorravex.customerclient.ui.mine;

import android.widget.Toast;

import com.lorravex.customerclient.request.Callback;

import org.json.JSONException;
import org.json.JSONObject;

class SaveUserCallback implements Callback<Object> {
    final EditUserAcitvity activity;

    SaveUserCallback(EditUserAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity,"保存不成功，请重试",  Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object result) {
        try{
            JSONObject json = new JSONObject(result.toString());
            Toast toast;
            if (json.optString("code").equals("200")) {
                toast = Toast.makeText(activity.getApplicationContext(), "保存成功",
                        Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(activity.getApplicationContext(), json.optString("message"),
                        Toast.LENGTH_SHORT);
            }
            toast.show();

        }catch (JSONException e) {
            // A reply that cannot be parsed as JSON is only logged, so the user gets no toast.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        Toast.makeText(activity,  error,Toast.LENGTH_SHORT).show();
    }
}
