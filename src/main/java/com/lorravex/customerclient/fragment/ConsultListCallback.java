/*
 * Appends one page of consults to ConsultFragment's list. The response is re-parsed from its
 * string form by ApiClient.parseConsultList and kept in fragment.consults. A non-empty page is
 * added to cachedConsults, which the adapter shows in full. Every outcome, including failure,
 * error and parse exceptions, ends the list view's refresh and load-more states.
 */
package com.lorravex.customerclient.fragment;

import android.widget.Toast;

import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;

import org.json.JSONObject;

class ConsultListCallback implements Callback<Object> {

    private final ConsultFragment fragment;

    ConsultListCallback(ConsultFragment parent){
        fragment = parent;
    }

    @Override
    public void onSuccess(Object data) {
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(data.toString());
            fragment.consults = ApiClient.parseConsultList(jsonData);
            if (fragment.consults != null) {
                if (fragment.consults.size() > 0) {
                    // Pages accumulate here: cachedConsults is never cleared in this callback, so
                    // resetting it for a fresh load is up to the caller.
                    fragment.cachedConsults.addAll(fragment.consults);
                    fragment.adapter.setItems(fragment.cachedConsults);
                    // The adapter is attached once; later pages only call notifyDataSetChanged.
                    if (fragment.listView.getAdapter() == null) {
                        fragment.listView.setAdapter(fragment.adapter);
                    }
                    fragment.adapter.notifyDataSetChanged();
                } else {
                    if (fragment.isAdded()) {
                        // isAdded guards getActivity once the fragment is detached, and an empty
                        // first page shows no "no more" toast.
                        if (fragment.pageIndex > 1) {
                            Toast.makeText(fragment.getActivity(), "没有更多信息了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                if (fragment.isAdded()) {
                    if (fragment.pageIndex > 1) {
                        Toast.makeText(fragment.getActivity(), "没有更多信息了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
    }

    @Override
    public void onFailure() {
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
    }

    @Override
    public void onError(String err) {
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
    }

}
