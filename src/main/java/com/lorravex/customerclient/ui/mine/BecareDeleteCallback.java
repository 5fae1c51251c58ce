/*
 * Handles the server's reply to deleting one entry from the list adapter. Success shows a
 * confirmation toast and then removes the entry whose becare_id matches the held item; failure and
 * error both show the same delete-failed toast and leave the list untouched.
 */
package com.lorravex.customerclient.ui.mine;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.model.BePerson;

class BecareDeleteCallback implements Callback<Object> {
    final BecareListActivity.BecareListAdapter adapter;
    final BePerson.BecareDataItem item;

    BecareDeleteCallback(BecareListActivity.BecareListAdapter adapter, BePerson.BecareDataItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onFailure() {
        Toast.makeText(adapter.activity, adapter.activity.getResources().getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object entity) {
        Toast.makeText(adapter.activity.getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
        // The removal goes through adapter.activity.adapter, the adapter the activity holds now,
        // and uses the id captured at construction time.
        adapter.activity.adapter.removeBecare(item.becare_id);
    }

    @Override
    public void onError(String error) {
        Toast.makeText(adapter.activity, adapter.activity.getResources().getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
    }
}
