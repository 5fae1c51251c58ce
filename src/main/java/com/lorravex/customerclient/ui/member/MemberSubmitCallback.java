/*
 * Handles the reply to the promoter check. A "200" reply shows the server message as a long toast
 * and closes the activity. Any other code shows that message as a short toast. Failure and error
 * show fixed string resources instead.
 */
package com.lorravex.customerclient.ui.member;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.request.Callback;

class MemberSubmitCallback implements Callback<BaseRsp> {
    final MemberWebActivity activity;

    MemberSubmitCallback(MemberWebActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(){
        Toast.makeText(activity, activity.getString(R.string.text_order_load_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BaseRsp resp){
        // A null reply shows nothing and leaves the page open.
        if (resp != null) {
            if (TextUtils.equals(resp.code, "200")) {
                Toast.makeText(activity, resp.message, Toast.LENGTH_LONG).show();
                activity.finish();
            } else {
                Toast.makeText(activity, resp.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(String error){
        Toast.makeText(activity, activity.getString(R.string.text_request_failed), Toast.LENGTH_SHORT).show();
    }
}
