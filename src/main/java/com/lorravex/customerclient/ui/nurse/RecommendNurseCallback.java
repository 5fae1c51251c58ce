/*
 * Builds the recommend page's nurse list from a reply that must be an ArrayList, installing a
 * fresh adapter each time a non-empty list arrives. Failures and errors are ignored, so the
 * previous list stays visible.
 */
package com.lorravex.customerclient.ui.nurse;

import com.lorravex.customerclient.request.Callback;

import java.util.ArrayList;

/***
 * Callback for recommended nurses.
 */
class RecommendNurseCallback implements Callback<Object> {

    final NurseRecommendActivity activity;

    RecommendNurseCallback(NurseRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {

    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onSuccess(Object o) {
        if (o != null) {
            ArrayList datas = (ArrayList) o;
            // An empty list keeps whichever adapter is already set.
            if(datas.size()>0){
                activity.adapter = activity.new NurseListAdapter();
                activity.adapter.setNurses(datas);
                activity.listView.setAdapter(activity.adapter);
            }
        }
    }

    @Override
    public void onError(String errorMsg) {

    }
}
