package com.lorravex.customerclient.ui.nurse.fragment;

import com.scwang.smart.refresh.layout.a.f;
import com.scwang.smart.refresh.layout.c.g;

class TeacherRefreshListener implements g {
    final TeacherFragment teacherFragment;

    TeacherRefreshListener(TeacherFragment teacherFragment) {
        this.teacherFragment = teacherFragment;
    }

    @Override
    public void a(f refreshLayout) {
        // A refresh always restarts from page 1, which makes TeacherListCallback clear the current
        // list on success.
        teacherFragment.requestTeachers(true, 1);
    }
}
