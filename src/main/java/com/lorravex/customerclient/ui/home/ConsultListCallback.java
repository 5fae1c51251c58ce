/*
 * Turns the news-list response into the home fragment's embedded list. The response is reparsed as
 * JSON and parsed into consult entries, which are stored on the fragment. Those entries are bound
 * to its list view, and the view's height is then recomputed.
 */
package com.lorravex.customerclient.ui.home;

import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;

import org.json.JSONObject;

class ConsultListCallback implements Callback<Object> {
    final HomeFragment fragment;

    ConsultListCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object response) {
        if (response != null) {
            try {
                JSONObject      jsonObject  = new JSONObject(response.toString());
                // The fragment's list is replaced even when parsing yields nothing, but only a
                // non-empty result reaches the adapter.
                fragment.consultList = ApiClient.parseConsultList(jsonObject);

                if (fragment.consultList != null && fragment.consultList.size() > 0) {
                    fragment.newsAdapter.setConsults(fragment.consultList);
                    fragment.listView.setAdapter(fragment.newsAdapter);
                    fragment.newsAdapter.notifyDataSetChanged();
                    // The list sits inside a scrolling header, so its height is rebuilt from the
                    // new entries.
                    fragment.adjustListHeight();
                }

            } catch (Exception e) {
                // Parse errors are printed and written to the log file, and the user sees nothing.
                e.printStackTrace();
                AppUtils.saveLogFile("MainActivity-->Local:" + e.getLocalizedMessage() + "message:" + e.getMessage());
            }
        }
    }

    /**
     * Failures and errors are ignored, so the list keeps what it last showed.
     */
    @Override
    public void onFailure() {

    }

    @Override
    public void onError(String message) {

    }
}
