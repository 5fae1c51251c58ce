/*
 * Decides on each load-more pull whether TeacherFragment fetches its next teacher page, or whether
 * the pull ends at once with a no-more-data toast.
 */
package com.lorravex.customerclient.ui.nurse.fragment;

import android.widget.Toast;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

class TeacherLoadMoreListener implements OnLoadMoreListener {
    final TeacherFragment teacherFragment;

    TeacherLoadMoreListener(TeacherFragment teacherFragment) {
        this.teacherFragment = teacherFragment;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // TeacherListCallback sets noMoreData on a short page or any error.
        if (!teacherFragment.noMoreData &&
                teacherFragment.page > 1) {
            // The page > 1 test above passes only after a non-empty page has raised page from 1.
            // While loading is still false, no request is made and the load-more animation is not
            // finished here.
            if (teacherFragment.loading) {
                teacherFragment.requestTeachers(false, teacherFragment.page);
            }
        } else {
            teacherFragment.refreshLayout.finishLoadMore();
            Toast.makeText(teacherFragment.getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
        }
    }
}
