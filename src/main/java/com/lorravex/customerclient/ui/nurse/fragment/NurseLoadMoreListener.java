/*
 * Load-more handler for NurseFragment's list, reading the fragment's paging fields directly.
 */
package com.lorravex.customerclient.ui.nurse.fragment;

import android.widget.Toast;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

class NurseLoadMoreListener implements OnLoadMoreListener {
    final NurseFragment fragment;

    NurseLoadMoreListener(NurseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests only while more data is expected, page is above 1 and loading is set; otherwise
        // it ends the load-more state and shows a no-more-data toast.
        if (!fragment.noMoreData && fragment.page > 1) {
            if (fragment.loading) {
                fragment.requestNurses(false, fragment.page);
            }
        } else {
            fragment.refreshLayout.finishLoadMore();
            Toast.makeText(fragment.getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
        }
    }
}
