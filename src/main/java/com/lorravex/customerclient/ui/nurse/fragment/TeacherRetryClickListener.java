/*
 * Tapping retry repeats the first-page teacher request with true as the first argument, exactly as
 * pull-to-refresh does.
 */
package com.lorravex.customerclient.ui.nurse.fragment;

import android.view.View;

class TeacherRetryClickListener implements View.OnClickListener {
    final TeacherFragment teacherFragment;

    TeacherRetryClickListener(TeacherFragment teacherFragment) {
        this.teacherFragment = teacherFragment;
    }

    @Override
    public void onClick(View v) {
        teacherFragment.requestTeachers(true, 1);
    }
}
