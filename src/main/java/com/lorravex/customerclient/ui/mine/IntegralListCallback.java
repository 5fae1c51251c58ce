/*
 * Fills IntegralActivity's points list from one server reply. The reply's count goes into the
 * title view. Its items array is parsed by JsonModelParser into IntegralInfo entries, which are
 * appended to the activity's integralList. A fresh IntegralAdapter over the whole list is then set
 * on the list view. An empty or null parse result shows a no-more-data toast and leaves the list
 * and adapter unchanged.
 */
package com.lorravex.customerclient.ui.mine;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.request.JsonModelParser;
import com.lorravex.customerclient.model.IntegralInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IntegralListCallback implements Callback<Object> {
    final IntegralActivity activity;

    IntegralListCallback(IntegralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.conection_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object result) {

        try{
            if (result != null) {
                JSONObject json = new JSONObject(result.toString());
                String count = json.optString("count");
                // A JSON null count reads back as the text "null", so it is skipped; a missing
                // count yields an empty string, which still passes and blanks the title.
                if (count != null && !count.equals("null")) {
                    activity.titleView.setText(count);
                }
                // getJSONArray throws when items is missing or not an array; the catch below then
                // only logs, leaving the title update as the only visible change.
                JSONArray array = json.getJSONArray("items");
                if (array != null) {
                    ArrayList<IntegralInfo> list = JsonModelParser.parseIntegrals(array);
                    if (list != null) {
                        if (list.size() > 0) {
                            activity.integralList.addAll(list);
                        } else {
                            Toast.makeText(activity.getApplicationContext(), "没有更多数据啦",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "没有更多数据啦",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (activity.integralList != null) {
                        // A new adapter is built for each page over the accumulated list, so after
                        // the second page of 10 items the view shows all 20.
                        activity.adapter = activity.new IntegralAdapter();
                        activity.adapter.setItems(activity.integralList);
                        activity.listView.setAdapter(activity.adapter);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        Toast.makeText(activity, activity.getResources().getString(R.string.conection_error), Toast.LENGTH_SHORT).show();
    }
}
