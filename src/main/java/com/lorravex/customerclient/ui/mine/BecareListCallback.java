/*
 * Loads entries into BecareListActivity. A non-null reply with code "200" and a non-empty item
 * list replaces the activity's becareList and shows it; failure and error show a network toast.
 */
package com.lorravex.customerclient.ui.mine;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.model.BePerson;

import java.util.List;

class BecareListCallback implements Callback<BePerson> {
    final BecareListActivity activity;

    BecareListCallback(BecareListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.network_is_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BePerson entity) {
        if (entity != null && TextUtils.equals(entity.code, "200")) {
            List<BePerson.BecareDataItem> items = entity.data.items;
            // A null or empty list is ignored, so becareList and the list on screen keep whatever
            // they held before; only a list with at least one item replaces them.
            if (items != null && items.size() > 0) {
                activity.becareList = entity.data.items;
                activity.showBecareList(activity.becareList);
            }
        }
    }

    @Override
    public void onError(String error) {
        Toast.makeText(activity, activity.getResources().getString(R.string.network_is_error), Toast.LENGTH_SHORT).show();
    }
}
