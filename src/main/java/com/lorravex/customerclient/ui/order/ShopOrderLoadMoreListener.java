/*
 * Load-more handler for ShopOrderListFragment: it requests fragment.pageNo of the current tab,
 * appending rather than clearing, or closes the footer with a no-more-data toast once paging has
 * ended.
 */
package com.lorravex.customerclient.ui.order;

import android.widget.Toast;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

class ShopOrderLoadMoreListener implements OnLoadMoreListener {

    final ShopOrderListFragment fragment;

    ShopOrderLoadMoreListener(ShopOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // As in OrderStateLoadMoreListener, noMorePages being true means stop. pageNo 1 or less
        // also means nothing has loaded.
        if(fragment.noMorePages || fragment.pageNo <= 1) {
            fragment.refreshLayout.finishLoadMore();
            Toast.makeText(fragment.getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            return;
        }
        // Because loadOrders clears hasMorePages before each request, a swipe made while a page is
        // still loading does nothing here.
        if (fragment.hasMorePages) {
            //设置有更多页再加载数据
            fragment.loadOrders(fragment.pageNo, false, true, fragment.tabType, false);
        }
    }
}
