/*
 * Shows one tab's shop orders in a pull-to-refresh list. loadOrders requests a page through
 * ApiClient.loadShopOrders with a ShopOrderListCallback, and the refresh, load-more and retry
 * listeners, the pager's visibility calls and PaymentAction events all lead to it. Row actions
 * arrive through onOrderAction, which records the row position and then opens a confirm dialog, an
 * appraisal screen or OrderPayActivity; confirming the dialog cancels the recorded order. The
 * paging fields are package-private so those listener and callback classes can read and change
 * them.
 */
package com.lorravex.customerclient.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorravex.customerclient.BaseFragment;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespShopOrderItem;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.ui.market.appraisal.GoodsAppraisalListActivity;
import com.lorravex.customerclient.ui.market.appraisal.ShopAppraisalActivity;
import com.lorravex.customerclient.ui.order.adapter.OrderListAdapter2;
import com.lorravex.customerclient.ui.view.NoticeDialogFragment;
import com.lorravex.customerclient.util.EventBus2;
import com.lorravex.customerclient.util.OrderAction;
import com.lorravex.customerclient.util.OrderStatus;
import com.lorravex.customerclient.util.event.PaymentAction;
import com.lorravex.customerclient.view.LoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/*
  订单列表 界面
 */
public class ShopOrderListFragment extends BaseFragment implements OrderTabFragment.TabVisibilityListener,
        OrderListAdapter2.OrderActionListener, NoticeDialogFragment.ButtonListener {

    /**
     * The tab type is stored under "tab_type". setupList and loadOrders read it back, and both
     * fall back to a default when it is empty.
     */
    public static ShopOrderListFragment newInstance(String tabType) {
        ShopOrderListFragment fragment = new ShopOrderListFragment();
        Bundle args = new Bundle();
        args.putString("tab_type", tabType);
        fragment.setArguments(args);
        return fragment;
    }

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LoadingView loadingView;
    /**
     * pageNo is the next page to request; load-more treats 1 or less as nothing loaded yet.
     */
    int pageNo = 1;
    int pageSize = 5;
    /**
     * loadOrders clears hasMorePages before each request, and ShopOrderLoadMoreListener asks for
     * another page only while it is true.
     */
    boolean hasMorePages;
    boolean noMorePages = false;
    String tabType = "";
    List<RespShopOrderItem.ShopOrderItemsList> orderList = new ArrayList<>();
    OrderListAdapter2 orderAdapter;
    /**
     * viewCreated and pendingLoad let a visibility call that arrives before the view exists be
     * replayed from onCreateView.
     */
    private boolean viewCreated;
    private boolean pendingLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        bindViews(view);
        setupList();
        viewCreated = true;
        // Replays a deferred load now that the list views are bound, then clears the flag so the
        // replay happens once.
        if (pendingLoad) {
            onVisibilityChanged(true);
            pendingLoad = false;
        }
        return view;
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.showLoading().show();
    }

    private void setupList() {
        // Requires the arguments set by newInstance. A missing or empty tab type becomes "all"
        // here, while loadOrders falls back to "undone" when called with an empty type.
        tabType = !TextUtils.isEmpty(getArguments().getString("tab_type")) ? getArguments().getString("tab_type")
                : "all";
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        orderAdapter = new OrderListAdapter2(getActivity(), orderList);
        recyclerView.setAdapter(orderAdapter);
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // With change animations off, notifying a changed row redraws it in place without the
        // cross-fade.
        animator.setSupportsChangeAnimations(false);
        orderAdapter.setActionListener(this);
        refreshLayout.setOnLoadMoreListener(new ShopOrderLoadMoreListener(this));
        refreshLayout.setOnRefreshListener(new ShopOrderRefreshListener(this));
        loadingView.setActionOnClickListener(new RetryClickListener(this));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // pendingLoad is set on every call, even when the load runs at once. Example: a tab shown
        // before onCreateView sets pendingLoad without loading, and onCreateView then calls back
        // with visible true to load page 1.
        pendingLoad = true;
        noMorePages = false;
        if (viewCreated && visible) {
            loadOrders(1, true, false, tabType, false);
        }
    }

    //监听刷新和加载消息
    protected EventBus2.EventSubscriber<PaymentAction> eventListener =
            new ShopOrderEventListener(this);
    {
        // Runs in an instance initializer, during construction, after the field initializer above.
        eventListener.makeSticky();
    }

    private final String cancelTag = "cancelOrder";
    private final String returnTag = "returnOrder";

    @Override
    public void onOrderAction(int position, RespShopOrderItem.ShopOrderItemsList order, OrderStatus actionStatus) {
        // The position is saved before any dialog opens because onPositiveClick only receives a
        // tag and looks the order up by this index.
        selectedPosition = position;
        handleOrderAction(order, actionStatus);
    }

    private int selectedPosition = -1;
    private void handleOrderAction(final RespShopOrderItem.ShopOrderItemsList order, final OrderStatus orderStatus) {
        // Cancel and refund both open a dialog tagged cancelTag, so confirming either sends the
        // same cancel request. Status codes other than the four checked here do nothing.
        if (orderStatus.code == OrderAction.CancelOrder.code) {
            //取消订单
            showNoticeDialog("确定取消订单吗", "", "", "确定", "取消", cancelTag);
            return;
        }
        if(orderStatus.code == OrderAction.ReturnOrder.code) {
            //退款，同样走取消订单的确认流程
            showNoticeDialog("确定申请退款吗", "", "", "确定", "取消", cancelTag);
            return;
        }
        if (orderStatus.code == OrderAction.EvaluateOrder.code) {
            //去评价
            Intent intent;
            // Several goods open the list screen with all goods as JSON. Otherwise the
            // single-goods screen receives the first entry, which requires at least one.
            if (order.order_goods.size() > 1) {
                //多个商品
                intent = new Intent(getActivity(), GoodsAppraisalListActivity.class);
                intent.putExtra("orderNo", order.order_no);
                intent.putExtra("orderShop", JsonUtils.toJson(order.order_goods));
            } else {
                //一个商品
                intent = new Intent(getActivity(), ShopAppraisalActivity.class);
                intent.putExtra("orderNo", order.order_no);
                intent.putExtra("orderShop", JsonUtils.toJson(order.order_goods.get(0)));
            }
            startActivity(intent);
            return;
        }
        if (orderStatus.code == OrderAction.GoPayOrder.code) {
            //付款
            openPayPage(order.order_no, order.realpay, "1");
            return;
        }
    }

    @Override
    public void onPositiveClick(String tag) {
        if (TextUtils.equals(tag, cancelTag)) {
            //取消订单
            RespShopOrderItem.ShopOrderItemsList order = orderList.get(selectedPosition);
            requestCancelOrder(order);
        }
    }

    @Override
    public void onNegativeClick(String tag) {
        super.onNegativeClick(tag);
    }

    private void requestCancelOrder(RespShopOrderItem.ShopOrderItemsList order) {
        try {
            // Any exception from the request is only printed; the list is not refreshed and no
            // toast is shown.
            ApiClient.cancelShopOrder(order.order_no, new OrderRefreshCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPayPage(String orderNo, String price, String payType) {
        Intent intent = new Intent(getActivity(), OrderPayActivity.class);
        intent.putExtra("operateway", "");
        intent.putExtra("orderid", orderNo);
        intent.putExtra("amount", price);
        intent.putExtra("paytype", payType);
        intent.putExtra("from", "shop");
        // The pay screen is started with request code 101, marked as coming from the shop list
        // with pay type "1".
        startActivityForResult(intent, 101);
    }

    /* 加载订单列表*/
    public void loadOrders(int pageNo, boolean clearOld, boolean newPage, String orderType, boolean visibleOnly) {
        // With visibleOnly true, a tab the user cannot see skips the request entirely.
        if (visibleOnly && !getUserVisibleHint()) {
            return;
        }
        if(!TextUtils.isEmpty(orderType)) {
            tabType = orderType;
        } else {
            tabType = !TextUtils.isEmpty(getArguments().getString("tab_type")) ? getArguments().getString("tab_type")
                    : "undone";
        }
        // Clearing hasMorePages blocks load-more while this request is still running.
        hasMorePages = false;

        ApiClient.loadShopOrders(tabType, String.valueOf(pageNo), String.valueOf(pageSize),
                new ShopOrderListCallback(this, pageNo, clearOld));
    }

}
