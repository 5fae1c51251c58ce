package com.lorravex.customerclient.ui.order;

import android.widget.Toast;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

class OrderStateLoadMoreListener implements OnLoadMoreListener {

    final OrderStateFragment fragment;

    OrderStateLoadMoreListener(OrderStateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // noMorePages true marks the last page or a failed load. pageNo 1 or less means no page has
        // arrived yet.
        if(fragment.noMorePages || fragment.pageNo <= 1) {
            fragment.refreshLayout.finishLoadMore();
            Toast.makeText(fragment.getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            return;
        }
        // hasMorePages is set to true only after a page with items arrives, so load-more waits for the
        // first successful page.
        if (fragment.hasMorePages) {
            //设置有更多页再加载数据
            fragment.loadOrders(fragment.pageNo, false, true, fragment.tabType, false);
        }
    }
}
