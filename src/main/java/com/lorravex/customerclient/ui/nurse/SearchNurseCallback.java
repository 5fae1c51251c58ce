/*
 * Applies the first search reply to SearchNurseActivity by storing the parsed result in
 * searchResult and binding fresh teacher and nurse adapters. It also shows or hides the sections,
 * buttons, divider and history list. Only a reply whose code is "200" changes the screen; other
 * codes leave it as it was, and a JSON error only prints a stack trace. Whenever either section
 * gets rows, historyListView is hidden. onFailure and onError show the same query_failure toast.
 */
package com.lorravex.customerclient.ui.nurse;

import android.view.View;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.ControlTeacherInfo;
import com.lorravex.customerclient.model.NurseInfo;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.request.JsonModelParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the first search result page: up to two teachers, the full nurse list, and which of the
 * teacher section, nurse section, divider and history views stay visible.
 */
class SearchNurseCallback implements Callback<Object> {
    final SearchNurseActivity activity;

    SearchNurseCallback(SearchNurseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.query_failure), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object rsp) {
        try {
            JSONObject rspJsonObject = new JSONObject(rsp.toString());
            // optString yields "" for a missing code, so such a reply is treated like any other
            // non-200 reply and ignored.
            if (rspJsonObject.optString("code").equals("200")) {
                JSONObject data = rspJsonObject.optJSONObject("data");
                this.activity.searchResult = JsonModelParser.parseNurseAndManagerTeacher(data);
                if (this.activity.searchResult != null) {
                    // A missing or empty teacher list hides teacherSection and binds no teacher
                    // adapter.
                    if (this.activity.searchResult.TeacherList == null || this.activity.searchResult.TeacherList.size() <= 0) {
                        this.activity.teacherSection.setVisibility(View.GONE);
                    } else {
                        // only the first two teachers are shown, the button leads to the rest
                        ArrayList<ControlTeacherInfo> list = new ArrayList<>();
                        // With three teachers, indices 0 and 1 are copied and teacherButton is
                        // shown; with exactly two, the whole list is used and the button is
                        // hidden.
                        if (this.activity.searchResult.TeacherList.size() > 2) {
                            list.add(this.activity.searchResult.TeacherList.get(0));
                            list.add(this.activity.searchResult.TeacherList.get(1));
                            this.activity.teacherButton.setVisibility(View.VISIBLE);
                        } else {
                            // The adapter then receives searchResult's own list object rather than
                            // a copy.
                            list = this.activity.searchResult.TeacherList;
                            this.activity.teacherButton.setVisibility(View.GONE);
                        }
                        // Teacher rows are bound to teacherListView, and nurse rows further down to
                        // nurseListView.
                        this.activity.teacherAdapter = this.activity.new TeacherAdapter();
                        this.activity.teacherAdapter.setTeachers(list);
                        this.activity.teacherListView.setAdapter(this.activity.teacherAdapter);
                        this.activity.teacherListView.setVisibility(View.VISIBLE);
                        this.activity.teacherSection.setVisibility(View.VISIBLE);
                        this.activity.historyListView.setVisibility(View.GONE);
                    }
                    ArrayList<NurseInfo> list2;
                    if (this.activity.searchResult.NurseList == null || this.activity.searchResult.NurseList.size() <= 0) {
                        this.activity.nurseSection.setVisibility(View.GONE);
                    } else {
                        list2 = this.activity.searchResult.NurseList;
                        // nurseButton is always hidden here, and the whole nurse list is bound
                        // without the two-item cap used for teachers.
                        this.activity.nurseButton.setVisibility(View.GONE);
                        this.activity.nurseAdapter = this.activity.new NurseAdapter();
                        this.activity.nurseAdapter.setNurses(list2);
                        this.activity.nurseListView.setAdapter(this.activity.nurseAdapter);
                        this.activity.historyListView.setVisibility(View.GONE);
                        this.activity.nurseSection.setVisibility(View.VISIBLE);
                    }
                    // The divider depends only on the nurse count: visible for one or more nurses,
                    // hidden otherwise, whatever the teachers.
                    if (this.activity.searchResult.NurseList.size() >= 1) {
                        this.activity.sectionDivider.setVisibility(View.VISIBLE);
                        return;
                    }
                    this.activity.sectionDivider.setVisibility(View.GONE);
                    return;
                }
                // When parsing yields null, only history and divider are hidden; both sections
                // keep whatever an earlier search left in them.
                this.activity.historyListView.setVisibility(View.GONE);
                this.activity.sectionDivider.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String msg) {
        // The msg argument is not shown; this toast uses the same query_failure text as onFailure.
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.query_failure), Toast.LENGTH_SHORT).show();
    }
}
