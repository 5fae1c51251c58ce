package com.lorravex.customerclient.ui.order;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.model.response.RespShopOrderItem;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.order.adapter.OrderListAdapter2;
import com.lorravex.customerclient.view.LoadingView;

import java.util.List;

/**
 * Handles one page of the shop order list. pageNo 1 restarts from the first page, and any other
 * value appends the next page.
 */
class ShopOrderListCallback implements Callback<RespShopOrderItem> {
    final ShopOrderListFragment fragment;
    final int pageNo;
    /**
     * This is only read when the first page comes back empty. It decides whether the old items are
     * cleared before the adapter is notified.
     */
    final boolean clearExisting;

    ShopOrderListCallback(ShopOrderListFragment fragment, int pageNo, boolean clearExisting) {
        this.fragment = fragment;
        this.pageNo = pageNo;
        this.clearExisting = clearExisting;
    }

    @Override
    public void onFailure() {
        // The noMorePages flag is set on every failure, just as it is for a short page below. Nothing
        // in this class clears it.
        fragment.noMorePages = true;
        if (fragment.loadingView != null) {
            fragment.loadingView.showRetry().show();
        }
        if (fragment.refreshLayout != null) {
            if (pageNo == 1) {
                fragment.refreshLayout.finishRefresh(true);
            } else {
                fragment.refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onSuccess(RespShopOrderItem t) {
        if (fragment.loadingView != null) {
            fragment.loadingView.hide();
        }
        if (fragment.refreshLayout != null) {
            if (pageNo == 1) {
                fragment.refreshLayout.finishRefresh(true);
            } else {
                fragment.refreshLayout.finishLoadMore();
            }
        }
        if (t != null) {
            LoadingView.StateBuilder stateBuilder;
            // Only code "200" counts as success. Any other code shows the retry state with a fixed
            // message.
            if (TextUtils.equals(t.code, "200")) {
                if (t.data != null) {
                    if (t.data.items != null && t.data.items.size() > 0) {
                        if (pageNo == 1) {
                            if (fragment.orderList != null && fragment.orderList.size() > 0) {
                                fragment.orderList.clear();
                            }
                            // pageNo is 1 here, so fragment.pageNo becomes 1. The increment below then
                            // makes it 2, which is the page the next load asks for.
                            fragment.pageNo = pageNo;
                        }
                        List<RespShopOrderItem.ShopOrderItemsList> lists = t.data.items;
                        if (lists.size() > 0) {
                            fragment.orderList.addAll(lists);
                            RecyclerView.Adapter adapter;
                            // With no recyclerView, a new adapter is built over orderList and kept
                            // in orderAdapter. Either way, notifyDataSetChanged() runs on the adapter in use.
                            if (fragment.recyclerView != null) {
                                adapter = fragment.recyclerView.getAdapter();
                            } else {
                                fragment.orderAdapter = new OrderListAdapter2(fragment.getActivity(), fragment.orderList);
                                adapter = fragment.orderAdapter;
                            }
                            adapter.notifyDataSetChanged();
                            fragment.pageNo++;
                            // A page shorter than pageSize sets noMorePages. For example, pageSize 10
                            // with 7 items returned.
                            if (lists.size() < fragment.pageSize) {
                                fragment.noMorePages = true;
                            }
                            // This is set for every non-empty page, whether short or full.
                            fragment.hasMorePages = true;
                        }
                    } else {
                        if (pageNo == 1) {
                            if (clearExisting && fragment.orderList != null && fragment.orderList.size() > 0) {
                                fragment.orderList.clear();
                            }
                            // orderAdapter must already exist when an empty first page arrives.
                            fragment.orderAdapter.notifyDataSetChanged();
                        } else {
                            if (fragment.getUserVisibleHint()) {
                                Toast.makeText(fragment.getActivity(), "订单数据已加载完毕", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // While the list holds items the loading view stays hidden. The empty state
                    // shows only for an empty list or a null data.
                    if (fragment.orderList.size() > 0) {
                        return;
                    }
                }
                // loadingView must be non-null from here on, unlike the guarded calls above.
                stateBuilder = fragment.loadingView.showEmpty();
            } else {
                stateBuilder = fragment.loadingView.showRetry();
                stateBuilder.setMessage("刷新重试");
            }
            stateBuilder.show();
        }
    }

    @Override
    public void onError(String msg) {
        fragment.noMorePages = true;
        if (fragment.loadingView != null) {
            LoadingView.StateBuilder builder = fragment.loadingView.showRetry();
            builder.setMessage(msg);
            builder.show();
        }
        if (fragment.refreshLayout != null) {
            if (pageNo == 1) {
                fragment.refreshLayout.finishRefresh(true);
            } else {
                fragment.refreshLayout.finishLoadMore();
            }
        }
    }
}
