/*
 * On pull-to-refresh, asks TeacherFragment for page 1 with true as the first argument. This is the
 * same call TeacherRetryClickListener makes.
 */
package com.lorravex.customerclient.ui.nurse.fragment;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

class TeacherRefreshListener implements OnRefreshListener {
    final TeacherFragment teacherFragment;

    TeacherRefreshListener(TeacherFragment teacherFragment) {
        this.teacherFragment = teacherFragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        teacherFragment.requestTeachers(true, 1);
    }
}
