/*
 * After a person-list reply, sends the user to pick or add a cared-for person. When the reply has
 * items, BecareListActivity receives the whole list; when it has none, BecareActivity opens in add
 * mode. Both are started with request code 206, so their results come back to SubmitOrderActivity
 * under that code. Replies other than 200, failures and errors do nothing.
 */
package com.lorravex.customerclient.ui.order;

import android.content.Intent;
import android.text.TextUtils;

import com.lorravex.customerclient.model.BePerson;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.mine.BecareActivity;
import com.lorravex.customerclient.ui.mine.BecareListActivity;

import java.io.Serializable;
import java.util.List;

class SubmitOrderBecareCallback implements Callback<BePerson> {
    final SubmitOrderActivity activity;

    SubmitOrderBecareCallback(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess(BePerson model) {
        try {
            if (model != null && TextUtils.equals(model.code, "200")) {
                // model.data must be non-null; otherwise the exception is caught below and only
                // printed.
                if (model.data.items != null && model.data.items.size() > 0) {
                    List<BePerson.BecareDataItem> becareDataItemList = model.data.items;
                    int becareDataSize = becareDataItemList.size();
                    Intent intent = new Intent();
                    // The list travels as a Serializable extra, so its runtime class and its items
                    // must be serializable. count is an int extra here, but the String "0" in the
                    // add branch.
                    intent.putExtra("becares", (Serializable) becareDataItemList);
                    intent.putExtra("count", becareDataSize);
                    intent.putExtra("InputType", "0");
                    intent.setClass(activity, BecareListActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of
                    // the target in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivityForResult(intent, 206);
                } else {
                    Intent intent = new Intent(activity, BecareActivity.class);
                    intent.putExtra("flag", "add");
                    intent.putExtra("way", "nolist");
                    intent.putExtra("count", "0");
                    intent.putExtra("InputType", "0");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivityForResult(intent, 206);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errMsg) {

    }

}
