/*
 * Fills CenterMessageActivity's list from the server reply. On success the body is cast to an
 * ArrayList, stored in activity.messages, wrapped in a newly built MessageListAdapter and set on
 * listView; failure shows request_error, while error shows get_error.
 */
package com.lorravex.customerclient.ui.mine;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;

import java.util.ArrayList;

class CenterMessageCallback implements Callback<Object> {
    final CenterMessageActivity activity;

    CenterMessageCallback(CenterMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object entity) {
        entity.toString();
        activity.messages = new ArrayList<>();
        activity.messages = (ArrayList) entity;
        // A fresh adapter is built on every success, so a repeated request replaces the list
        // view's whole content instead of appending to it.
        activity.adapter = activity.new MessageListAdapter();
        activity.adapter.setMessages(activity.messages);
        activity.listView.setAdapter(activity.adapter);
    }

    @Override
    public void onError(String error) {
        Toast.makeText(activity, activity.getResources().getString(R.string.get_error), Toast.LENGTH_SHORT).show();
    }
}
