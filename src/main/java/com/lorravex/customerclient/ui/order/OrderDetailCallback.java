/*
 * Applies the order-detail reply to OrderDetailAcitivty. A login-timeout code disables its click
 * listeners. Code "200" stores the detail and binds it along with its listeners. For a cycle order
 * (care type "30") it also builds a merged product list for the price detail. Any other code only
 * hides the loading view.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.OrderDetailInfo;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.view.LoadingView;

/**
 * 订单详情接口回调.
 */

class OrderDetailCallback implements Callback<OrderDetailInfo> {

    final OrderDetailAcitivty activity;

    OrderDetailCallback(OrderDetailAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        // A transport failure switches to the retry state and shows the fetch-failure string.
        activity.loadingView.showRetry().show();
        Toast.makeText(activity, activity.getResources().getString(R.string.get_order_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(OrderDetailInfo orderDetailInfo) {
        activity.loadingView.hide();
        if (orderDetailInfo != null) {
            if (TextUtils.equals(orderDetailInfo.code, "4000001")) {
                Toast.makeText(activity, "登录超时,请重新登录", Toast.LENGTH_SHORT).show();
                // Code "4000001" is treated as an expired login: the listeners are disabled and
                // nothing is bound.
                activity.disableClickListeners();
            } else if (TextUtils.equals(orderDetailInfo.code, "200")) {
                // It is stored before binding; other callbacks, such as CancelOrderCallback, read
                // activity.orderDetail.
                activity.orderDetail = orderDetailInfo;
                if (activity.orderDetail.data != null) {
                    activity.bindOrderDetail(activity.orderDetail);
                    activity.enableClickListeners();
                    activity.bindCheckListeners();
                    // Only the first order decides the cycle case, and only when its special_value
                    // is non-empty.
                    if (activity.orderDetail.data.order != null && activity.orderDetail.data.order.size() > 0)
                        if (!TextUtils.isEmpty(activity.orderDetail.data.order.get(0).special_value)) {
                            if (TextUtils.equals(activity.orderDetail.data.order.get(0).care_type, "30")) {
                                // For a cycle order, the special_value replaces orderNo and is
                                // passed to selectProducts to build cycleProductList.
                                activity.orderNo = activity.orderDetail.data.order.get(0).special_value;
                                activity.cycleProductList = activity.selectProducts(activity.orderNo);

                                // 合并相同商品并累加数量
                                for (int i = 0; i < activity.cycleProductList.size() - 1; i++) {
                                    // The inner loop runs from the end downward, so a removal
                                    // never shifts an index still to be checked. For example, ids
                                    // [A, B, A, A] become [A, B], with the first A's count raised
                                    // by 2.
                                    for (int j = activity.cycleProductList.size() - 1; j > i; j--) {
                                        if (activity.cycleProductList.get(j).id.equals(activity.cycleProductList.get(i).id)) {
                                            activity.cycleProductList.get(i).count++;
                                            activity.cycleProductList.remove(j);
                                        }
                                    }
                                }

                                activity.priceDetailBuilder.bindItems(activity.cycleProductList);
                            }
                        }
                }
            }
        }

    }

    @Override
    public void onError(String errorMessage) {
        LoadingView.StateBuilder loadView = activity.loadingView.showEmpty();
        loadView.setMessage(errorMessage);
        loadView.setIcon(R.drawable.ic_no_order);
        loadView.show();
        Toast.makeText(activity, activity.getResources().getString(R.string.get_order_fail), Toast.LENGTH_SHORT).show();
    }
}
