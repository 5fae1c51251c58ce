/*
 * Fills SearchMoreNurseActivity's listView from a search reply, with nurses when the activity's
 * tabSwitch is 1 and with teachers for any other value. The reply text is parsed as JSON, its
 * "data" object is checked with parseNurseAndManagerTeacher, and its "items" array is parsed into
 * a new adapter that replaces the current one. In onSuccess, isLoadingData ends true only when a
 * non-empty list was bound and false on every other path, including JSON that cannot be parsed.
 */
package com.lorravex.customerclient.ui.nurse;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.ControlTeacherInfo;
import com.lorravex.customerclient.model.NurseInfo;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.request.JsonModelParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchMoreNurseCallback implements Callback<Object> {
    final SearchMoreNurseActivity activity;

    SearchMoreNurseCallback(SearchMoreNurseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.query_failure), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object rsp) {
        JSONObject rspJsonObject = null;
        try {
            rspJsonObject = new JSONObject(rsp.toString());
        } catch (JSONException e) {
            this.activity.isLoadingData = false;
            return;
        }
        JSONObject data = rspJsonObject.optJSONObject("data");
        // The parse result serves only as a null check; the items below are parsed again with the
        // single-type parsers.
        if (JsonModelParser.parseNurseAndManagerTeacher(data) != null) {
            JSONArray array = null;
            ArrayList<NurseInfo> list;
            if (this.activity.tabSwitch == 1) {
                // optString returns "" for a missing total, which is not "0", so only an explicit
                // "0" skips the items.
                if (!data.optString("total").equals("0")) {
                    try {
                        // If items is missing or not an array, the stack trace is printed, array
                        // stays null and the method ends at isLoadingData = false.
                        array = data.getJSONArray("items");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // An empty JSONArray prints as "[]", so this rejects empty item arrays before
                    // parsing.
                    if (array != null && !array.toString().equals("[]")) {
                        list = JsonModelParser.parseNurses(array);
                        if (list.size() > 0) {
                            // A fresh adapter for each reply means the list shows only this
                            // reply's rows, not rows added to earlier ones.
                            this.activity.nurseAdapter = this.activity.new NurseListAdapter();
                            this.activity.nurseAdapter.setData(list);
                            this.activity.listView.setAdapter(this.activity.nurseAdapter);
                            this.activity.isLoadingData = true;
                            return;
                        }
                    }
                }
            } else if (!data.optString("total").equals("0")) {
                try {
                    array = data.getJSONArray("items");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                if (array != null && !array.toString().equals("[]")) {
                    ArrayList<ControlTeacherInfo> teacherlist = JsonModelParser.parseControlTeachers(array);
                    if (teacherlist.size() > 0) {
                        this.activity.teacherAdapter = this.activity.new TeacherListAdapter();
                        this.activity.teacherAdapter.setData(teacherlist);
                        this.activity.listView.setAdapter(this.activity.teacherAdapter);
                        this.activity.isLoadingData = true;
                        return;
                    }
                }
            }
        }
        // Reached when data fails the check, total is "0", items is missing or empty, or the
        // parsed list is empty.
        this.activity.isLoadingData = false;
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(this.activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
