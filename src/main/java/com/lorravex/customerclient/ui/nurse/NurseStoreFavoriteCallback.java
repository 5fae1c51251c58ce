/*
 * Handles the reply to a request that adds or removes a nurse favorite for NurseStoreActivity. A
 * reply whose code is not "200" opens the login dialog. A "200" reply switches collectButton's
 * label according to type and confirms with a toast.
 */
package com.lorravex.customerclient.ui.nurse;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.request.Callback;

class NurseStoreFavoriteCallback implements Callback<BaseRsp> {
    final NurseStoreActivity activity;
    // "1" adds the nurse to the favorites, "2" removes it
    final String type;

    NurseStoreFavoriteCallback(NurseStoreActivity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onFailure() {
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BaseRsp rsp) {
        // A null response does nothing, and a "200" reply with a type other than "1" or "2"
        // changes nothing either.
        if (rsp != null) {
            if (!TextUtils.equals(rsp.code, "200")) {
                this.activity.showLoginDialog();
            } else if (TextUtils.equals(this.type, "1")) {
                this.activity.collectButton.setText("已收藏");
                Toast.makeText(this.activity, "收藏成功", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(this.type, "2")) {
                this.activity.collectButton.setText("收藏");
                Toast.makeText(this.activity, "取消收藏成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(String msg) {
        // The given message is shown as it is, unlike onFailure's fixed request_failure text.
        Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();
    }
}
