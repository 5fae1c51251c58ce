/*
 * Pull-to-refresh handler that reloads NurseFragment's list from page 1 as a refresh request.
 */
package com.lorravex.customerclient.ui.nurse.fragment;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

class NurseRefreshListener implements OnRefreshListener {
    final NurseFragment fragment;

    NurseRefreshListener(NurseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fragment.requestNurses(true, 1);

    }
}
