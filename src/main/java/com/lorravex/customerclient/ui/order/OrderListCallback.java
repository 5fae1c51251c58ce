/*
 * Applies one page of the order-list response to OrderStateFragment's shared paging state, which
 * holds orders, pageNo, noMorePages and hasMorePages, and to its list, refresh layout and loading
 * view. Every outcome first closes the refresh layout's spinner: a refresh for page 1, a load-more
 * footer otherwise. A successful non-empty page appends rows and advances pageNo, an empty result
 * shows the empty state, and an expired token or another code shows the matching loading-view
 * state.
 */
package com.lorravex.customerclient.ui.order;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespOrderItemInfo;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.order.adapter.OrderListAdapter;
import com.lorravex.customerclient.view.LoadingView;

import java.util.List;

class OrderListCallback implements Callback<RespOrderItemInfo> {

    final OrderStateFragment fragment;
    final int pageNo;
    final boolean clearOld;

    OrderListCallback(OrderStateFragment fragment, int pageNo, boolean clearOld) {
        this.fragment = fragment;
        this.pageNo = pageNo;
        this.clearOld = clearOld;
    }

    @Override
    public void onFailure() {
        // Marking noMorePages makes load-more report "no more data" until a first page succeeds
        // again.
        fragment.noMorePages = true;
        if(fragment.loadingView != null) {
            fragment.loadingView.showRetry().show();
        }
        if(fragment.refreshLayout != null) {
            // pageNo is the page this callback was created for, so page 1 ends the pull-to-refresh
            // and any later page ends the load-more footer.
            if(this.pageNo == 1) {
                fragment.refreshLayout.finishRefresh(true);
            } else {
                fragment.refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onSuccess(RespOrderItemInfo info) {
        if(fragment.loadingView != null) {
            fragment.loadingView.hide();
        }
        if(fragment.refreshLayout != null) {
            if(this.pageNo == 1) {
                fragment.refreshLayout.finishRefresh(true);
            } else {
                fragment.refreshLayout.finishLoadMore();
            }
        }
        if (null == info) {
            return;
        }
        LoadingView.StateBuilder builder;
        if (TextUtils.equals(info.code, "200")) {
            if (info.data != null) {
                if (info.data.items != null && info.data.items.size() > 0) {
                    // A first page replaces the list, and resets the fragment's paging to page 1
                    // with more pages allowed, before the new rows are appended.
                    if (pageNo == 1) {
                        if (fragment.orders != null && fragment.orders.size() > 0) {
                            fragment.orders.clear();
                        }
                        fragment.pageNo = pageNo;
                        fragment.noMorePages = false;
                    }
                    List<RespOrderItemInfo.OrderItemList> orders = info.data.items;
                    if (orders.size() > 0) {
                        fragment.orders.addAll(orders);

                        // Without a RecyclerView the adapter is rebuilt over the same orders list
                        // instead of being notified through the view.
                        if(fragment.recyclerView != null) {
                            RecyclerView.Adapter adapter = fragment.recyclerView.getAdapter();
                            adapter.notifyDataSetChanged();
                        } else {
                            fragment.orderAdapter = new OrderListAdapter(fragment.getActivity(), fragment.orders);
                            fragment.orderAdapter.notifyDataSetChanged();
                        }
                        // pageNo now names the next page to request. With a page size of 10, a
                        // first page of 4 rows leaves pageNo at 2 and sets noMorePages, so the
                        // next load-more only shows the no-more-data toast.
                        fragment.pageNo++;
                        //如果加载的数量小于设置的每页条数，则认为没有更多页面
                        if(orders.size() < fragment.pageSize) {
                            fragment.noMorePages = true;
                        }
                        fragment.hasMorePages = true; //可以开始加载更多页面
                    }
                } else {
                    // An empty first page clears old rows only when clearOld was requested. An
                    // empty later page just toasts that loading is finished, and only while the
                    // tab is visible.
                    if (pageNo == 1) {
                        if (clearOld && fragment.orders != null && fragment.orders.size() > 0) {
                            fragment.orders.clear();
                        }
                        fragment.orderAdapter.notifyDataSetChanged();
                    } else {
                        if(fragment.getUserVisibleHint()) {
                            Toast.makeText(fragment.getActivity(), "订单数据已加载完毕", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Rows already in the list stay on screen; only a list that is still empty falls
                // through to the empty state below, as does a response with null data.
                if (fragment.orders.size() > 0) {
                    return;
                }
            }
            builder = fragment.loadingView.showEmpty();
        } else if (TextUtils.equals(info.code, "4000001")) {
            //token过期
            builder = fragment.loadingView.showEmpty();
            builder.setMessage(R.string.token_expired);
            builder.setIcon(R.drawable.token_expired);
        } else {
            //其他错误，显示重试
            builder = fragment.loadingView.showRetry();
            builder.setMessage("刷新重试");
        }
        builder.show();
    }

    /**
     * An error also stops further load-more until a first page succeeds, and it shows the error
     * text on the retry view.
     */
    @Override
    public void onError(String message) {
        fragment.noMorePages = true;
        if(fragment.loadingView != null) {
            LoadingView.StateBuilder builder = fragment.loadingView.showRetry();
            builder.setMessage(message);
            builder.show();
        }
        if(fragment.refreshLayout != null) {
            if(this.pageNo == 1) {
                fragment.refreshLayout.finishRefresh(true);
            } else {
                fragment.refreshLayout.finishLoadMore();
            }
        }
    }
}
