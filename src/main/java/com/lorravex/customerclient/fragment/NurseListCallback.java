/*
 * Fills Collect_Nurse_Fragment's list with the nurse favorites passed in as an ArrayList. Each
 * success builds a fresh NurseAdapter, gives it the list and sets it on the list view, so a reload
 * replaces rather than appends and an empty list clears the view. Failure and error toast the
 * network-error string only while the fragment is attached.
 */
package com.lorravex.customerclient.fragment;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;

import java.util.ArrayList;

class NurseListCallback implements Callback<Object> {

    private final Collect_Nurse_Fragment fragment;

    NurseListCallback(Collect_Nurse_Fragment parent){
        fragment = parent;
    }

    @Override
    public void onSuccess(Object data) {
        ArrayList dataBeens =
                (ArrayList) data;
        if (dataBeens.size() > 0) {
            fragment.adapter = fragment.new NurseAdapter();
        } else {
            fragment.adapter = fragment.new NurseAdapter();
        }
        fragment.adapter.setItems(dataBeens);
        fragment.listView.setAdapter(fragment.adapter);
    }

    @Override
    public void onFailure() {
        if (fragment.isAdded()){
            Toast.makeText(fragment.getActivity(), fragment
                    .getResources().getString(R.string.netError), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String err) {
        if (fragment.isAdded()){
            Toast.makeText(fragment.getActivity(), fragment
                    .getResources().getString(R.string.netError), Toast.LENGTH_SHORT).show();
        }
    }

}
