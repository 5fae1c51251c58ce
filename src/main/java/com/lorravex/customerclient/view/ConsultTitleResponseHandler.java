/*
 * Handles the consult-title request. On success it parses the response text as a JSON object,
 * appends one ConsultTitleInfo per entry of its top-level "items" array to the activity's
 * titleInfos, then calls initTabs. Failure and error leave the activity untouched.
 */
package com.lorravex.customerclient.view;

import com.lorravex.customerclient.model.ConsultTitleInfo;
import com.lorravex.customerclient.request.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the news categories (data.items[{id, name}]) into the activity's titles, then builds its tabs.
 */
class ConsultTitleResponseHandler implements Callback<Object> {
    private final OneConsultActivity activity;

    ConsultTitleResponseHandler(OneConsultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        try {
            JSONArray items = new JSONObject(response.toString()).optJSONArray("items");
            // A missing "items" array makes the loop run zero times, and initTabs still runs.
            // Titles are appended, never cleared, so a repeated response adds them again.
            for (int i = 0; items != null && i < items.length(); i++) {
                ConsultTitleInfo info = new ConsultTitleInfo();
                info.Id = items.getJSONObject(i).optString("id");
                info.txtTitle = items.getJSONObject(i).optString("name");
                activity.titleInfos.add(info);
            }
            activity.initTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onError(String message) {
    }
}
