/*
 * Replaces Collect_ManagerTeacher_Fragment's list with the teacher favorites passed in as an
 * ArrayList. Every success builds a new TeacherAdapter, so an empty list clears the view, while
 * failure and error change nothing.
 */
package com.lorravex.customerclient.fragment;

import com.lorravex.customerclient.request.Callback;

import java.util.ArrayList;

class TeacherListCallback implements Callback<Object> {

    private Collect_ManagerTeacher_Fragment fragment;

    TeacherListCallback(Collect_ManagerTeacher_Fragment parent){
        fragment = parent;
    }

    @Override
    public void onSuccess(Object data) {
        data.toString();
        ArrayList list = (ArrayList) data;
        if (list.size() > 0) {
            fragment.adapter = fragment.new TeacherAdapter();
        } else {
            fragment.adapter = fragment.new TeacherAdapter();
        }
        fragment.adapter.setItems(list);
        fragment.listView.setAdapter(fragment.adapter);
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onError(String err) {
    }

}
