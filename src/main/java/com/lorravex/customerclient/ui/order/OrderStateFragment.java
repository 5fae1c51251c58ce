/*
 * Shows one tab of care orders as a list with pull-to-refresh and load-more, and turns each row's
 * button taps into dialogs, screens or server calls. OrderListAdapter reports taps through
 * onOrderAction, and handleOrderAction dispatches them by action code. Cancel and return go
 * through a bottom reason dialog backed by the static reason lists copied from MainActivity in
 * setupList. Reasons that need free text detour through FeedBackActivity and are submitted for
 * currentOrderNo in onActivityResult. Loading runs through loadOrders, triggered by
 * OrderTabFragment visibility changes, and a change that arrives before onCreateView is replayed
 * there through pendingRefresh.
 */
package com.lorravex.customerclient.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorravex.customerclient.BaseFragment;
import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.RemarkCode;
import com.lorravex.customerclient.model.response.RespOrderItemInfo;
import com.lorravex.customerclient.ui.appraisal.AppraisalActivity;
import com.lorravex.customerclient.ui.order.adapter.OrderListAdapter;
import com.lorravex.customerclient.ui.order.adapter.ReasonAdapter;
import com.lorravex.customerclient.ui.view.dialog.ChoiceDialog;
import com.lorravex.customerclient.util.OrderAction;
import com.lorravex.customerclient.util.EventBus2;
import com.lorravex.customerclient.view.LoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderStateFragment extends BaseFragment implements OrderTabFragment.TabVisibilityListener, OrderListAdapter.OrderActionListener {
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LoadingView loadingView;
    OrderListAdapter orderAdapter;
    RespOrderItemInfo.OrderItemList selectedOrder;
    int pageNo = 1;
    /**
     * Sent as the page size of every list request, so each page asks for five orders.
     */
    int pageSize = 5;
    boolean noMorePages = false;
    /**
     * Filter sent with each list request, taken from an explicit value, then from the "tab_type"
     * fragment argument, and falling back to "undone".
     */
    String tabType = "";
    /**
     * Backing list for OrderListAdapter, handed to it in setupList.
     */
    List<RespOrderItemInfo.OrderItemList> orders = new ArrayList<>();
    /**
     * Static, so every instance shares both lists. setupList replaces them with MainActivity's
     * lists, and the reason dialog indexes them by the tapped row position.
     */
    private static ArrayList<RemarkCode.ReasonData> remarkCancelReasons = new ArrayList<>();
    private static ArrayList<RemarkCode.ReasonData> remarkReturnReasons = new ArrayList<>();
    /**
     * Order number of the last cancel, return, reorder or row tap. onActivityResult submits
     * feedback reasons against it, because only the reason text is read from the returned intent.
     */
    private String currentOrderNo = "";

    /**
     * Set once the list views exist; until then onVisibilityChanged only records pendingRefresh,
     * and onCreateView replays it.
     */
    private boolean viewCreated;
    private boolean pendingRefresh;

    /**
     * Sticky OrderAction subscriber built in the constructor.
     */
    protected EventBus2.EventSubscriber<com.lorravex.customerclient.util.event.OrderAction> orderCallback;

    /**
     * Cleared before each list request in loadOrders.
     */
    boolean hasMorePages;

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.rvOrderList);
        loadingView = view.findViewById(R.id.v_loading);
        loadingView.showLoading().hide();
    }

    /**
     * actionCode is matched against OrderAction codes. Evaluate and item taps fill the shared intent
     * and fall through to startActivity. Every other branch returns by itself, and an unknown code
     * does nothing.
     */
    private void handleOrderAction(RespOrderItemInfo.OrderItemList orderItemList, int actionCode) {
        Intent intent = new Intent();
        String orderNo = "";
        int orderGrade = -1;
        int orderStatus = 0;
        // Display amount used both for normal payment and for paying the rest.
        String realPay = orderItemList.display_order_realpay;
        if (actionCode == OrderAction.CancelOrder.code) {
            selectedOrder = orderItemList;
            orderNo = orderItemList.order_no;
            currentOrderNo = orderNo;
            orderStatus = orderItemList.status;
            showReasonDialog(orderNo, orderStatus, false);
            return;
        } else if (actionCode == OrderAction.ReturnOrder.code) {
            selectedOrder = orderItemList;
            orderNo = orderItemList.order_no;
            currentOrderNo = orderNo;
            orderStatus = orderItemList.status;
            showReasonDialog(orderNo, orderStatus, true);
            return;
        } else if (actionCode == OrderAction.ReOrderOrder.code) {
            currentOrderNo = orderItemList.order_no;
            // order_grade stays -1 when the grade is empty; a non-numeric grade makes
            // Integer.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(orderItemList.caregiver_grade)) {
                orderGrade = Integer.valueOf(orderItemList.caregiver_grade);
            }
            Intent intent1 = new Intent(getActivity(), SubmitOrderActivity.class);
            intent1.putExtra("orderid", orderItemList.order_no);
            intent1.putExtra("care_type", orderItemList.care_type);
            intent1.putExtra("time_type", orderItemList.time_type);
            intent1.putExtra("product_name", orderItemList.care_type_text);
            intent1.putExtra("entry_type", "4");
            intent1.putExtra("orderinfo", orderItemList);
            intent1.putExtra("order_grade", orderGrade);
            // onActivityResult does not handle request code 5; coming back from resubmission
            // reloads the list only through OrderTabFragment.onResume.
            startActivityForResult(intent1, 5);
            return;
        } else if (actionCode == OrderAction.EvaluateOrder.code) {
            String brokerId = orderItemList.broker_id;
            orderNo = orderItemList.order_no;
            intent.putExtra("orderid", orderNo);
            intent.putExtra("broker_id", brokerId);
            intent.setClass(getActivity(), AppraisalActivity.class);
        } else if (actionCode == OrderAction.GoPayOrder.code) {
            // The contract-or-pay dialog appears only when is_contract is "0" and care_type is not
            // "30"; for example, is_contract "1" goes straight to startPay with realPay. In the
            // dialog, choice 0 opens the contract screen, and choice 1 runs requestPayment, which
            // calls signContract and hands the amount on to ConfirmActionCallback.
            if (TextUtils.equals(orderItemList.is_contract, "0") && !TextUtils.equals(orderItemList.care_type, "30")) {
                final ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
                choiceDialog.setContext(getActivity());
                choiceDialog.setListener(choice -> {
                    if (choice == 0) {
                        Intent contractIntent = new Intent(getActivity(), OrderContractActivity.class);
                        contractIntent.putExtra("care_type", orderItemList.care_type);
                        contractIntent.putExtra("city_id", orderItemList.city_id);
                        startActivity(contractIntent);
                    } else if (choice == 1) {
                        requestPayment(orderItemList.order_no, realPay, orderItemList.default_amount_type);
                    }
                });
                choiceDialog.show();
                return;
            } else {
                startPay(orderItemList.order_no, realPay, orderItemList.default_amount_type);
            }
            return;
        } else if (actionCode == OrderAction.PayDeposit.code) {
            // A deposit pays the order's deposit field with pay type "1", while paying the rest
            // below uses realPay with "3".
            startPay(orderItemList.order_no, orderItemList.deposit, "1");
            return;
        } else if (actionCode == OrderAction.PayRest.code) {
            startPay(orderItemList.order_no, realPay, "3");
            return;
        } else if (actionCode == OrderAction.ItemLayout.code) {
            selectedOrder = orderItemList;
            currentOrderNo = orderItemList.order_no;
            // These keys differ in case from the "orderid" key used when starting the other
            // screens.
            intent.putExtra("orderInfo", orderItemList);
            intent.putExtra("orderId", orderItemList.order_no);
            intent.setClass(getActivity(), OrderDetailAcitivty.class);
        } else {
            return;
        }
        startActivity(intent);

    }

    private void showReasonDialog(String orderNo, int orderStatus, boolean isReturn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.customerDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cancel_reason, null);
        LinearLayout closeLayout = (LinearLayout) view.findViewById(R.id.top_layout);
        ListView reasonList = (ListView) view.findViewById(R.id.reason_list_view);
        // The list shown must be the same list the click handler indexes below, so return and
        // cancel each pick their own list.
        reasonList.setAdapter(isReturn ? new ReasonAdapter(getActivity(), remarkReturnReasons) : new ReasonAdapter(getActivity(), remarkCancelReasons));
        builder.setView(view);
        AlertDialog dialog = builder.create();
        reasonList.setOnItemClickListener((parent, itemView, position, id) -> {
            dialog.dismiss();
            if (isReturn) {
                // 该原因需到反馈页填写
                if (remarkReturnReasons.get(position).key == 60) {
                    // The feedback screen returns under request 294, and onActivityResult submits
                    // its text with reason code "60" for currentOrderNo.
                    Intent feedbackIntent = new Intent(getActivity(), FeedBackActivity.class);
                    feedbackIntent.putExtra("type", "refund");
                    startActivityForResult(feedbackIntent, 294);
                    return;
                }
                // Any other return reason is sent at once, with its key as the code and its value
                // as the name.
                submitReason(orderNo, String.valueOf(remarkReturnReasons.get(position).key), remarkReturnReasons.get(position).value, orderStatus);
            } else {
                // 该原因需到反馈页填写
                if (remarkCancelReasons.get(position).key == 10) {
                    // Request 290 brings back the typed cancel reason, which onActivityResult
                    // submits with code "10".
                    Intent feedbackIntent = new Intent(getActivity(), FeedBackActivity.class);
                    feedbackIntent.putExtra("type", "cancel");
                    startActivityForResult(feedbackIntent, 290);
                    return;
                }
                submitReason(orderNo, String.valueOf(remarkCancelReasons.get(position).key), remarkCancelReasons.get(position).value, orderStatus);
            }
        });
        // Closing by the top bar or by an outside touch submits nothing.
        closeLayout.setOnClickListener(v -> dialog.dismiss());
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Window attributes are changed after show(): the dialog is pinned to the bottom and made
        // 50 px narrower than the display, so a 1080 px wide screen gives a 1030 px dialog.
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = defaultDisplay.getWidth() - 50;
        dialog.getWindow().setAttributes(attributes);
    }

    void startPay(String orderNo, String amount, String paytype) {
        Intent payIntent = new Intent(getActivity(), OrderPayActivity.class);
        // PayResultHandler opens a detail screen only for "close", so with "notclose" the pay
        // screen just finishes back here.
        payIntent.putExtra("operateway", "notclose");
        payIntent.putExtra("orderid", orderNo);
        payIntent.putExtra("amount", amount);
        payIntent.putExtra("paytype", paytype);
        payIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request 292 makes onActivityResult reload page 1 whatever the pay result.
        startActivityForResult(payIntent, 292);
    }

    private void submitReason(final String orderNo, final String reasonCode, final String reasonName, int orderStatus) {
        // Both cancel and return reasons go through requestRefund, and CancelOrderCallback3
        // handles the reply.
        ApiClient.requestRefund(orderNo, reasonCode, reasonName, new CancelOrderCallback3(OrderStateFragment.this));
    }

    private void requestPayment(String orderNo, String amount, String payType) {
        // The status check runs first. ConfirmActionCallback receives the amount and pay type
        // so it can start payment afterwards.
        ApiClient.signContract(orderNo, new ConfirmActionCallback(OrderStateFragment.this, orderNo, amount, payType));
    }


    /**
     * The "tab_type" argument stored here is read by setupList and loadOrders. A fragment created
     * without arguments has a null getArguments(), and those reads then throw.
     */
    public static OrderStateFragment newInstance(String tabType) {
        OrderStateFragment f = new OrderStateFragment();
        Bundle b = new Bundle();
        b.putString("tab_type", tabType);
        f.setArguments(b);
        return f;
    }

    public OrderStateFragment() {
        // Each instance builds its own OrderAction subscriber, marks it sticky and keeps it in
        // orderCallback.
        EventBus2.EventSubscriber<com.lorravex.customerclient.util.event.OrderAction> subscriber = new OrderStateEventListener(this);
        subscriber.makeSticky();
        orderCallback = subscriber;
        orders.clear();
    }

    private void setupList() {
        if (!TextUtils.isEmpty(getArguments().getString("tab_type"))) {
            tabType = getArguments().getString("tab_type");
        } else {
            tabType = "undone";
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        orderAdapter = new OrderListAdapter(getActivity(), orders);
        // The cast on the following line assumes the default SimpleItemAnimator. Turning off
        // change animations keeps updated rows from cross-fading.
        recyclerView.setAdapter(orderAdapter);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        orderAdapter.setOrderActionListener(this);

        refreshLayout.setOnLoadMoreListener(new OrderStateLoadMoreListener(this));
        refreshLayout.setOnRefreshListener(new OrderStateRefreshListener(this));
        loadingView.setActionOnClickListener(new LoginClickListener(this));
        // The reason lists are re-read from MainActivity every time the view is built.
        remarkCancelReasons = MainActivity.getCancelReasons();
        remarkReturnReasons = MainActivity.getRefundReasons();
    }

    @Override
    public void onOrderAction(int position, RespOrderItemInfo.OrderItemList item, int actionCode) {
        handleOrderAction(item, actionCode);
    }

    public void loadOrders(int pageIndex, boolean clearOld, boolean fromSwipeRefreshLayout, String tabType, boolean checkVisibility) {
        // checkVisibility lets a caller skip tabs the user has not seen. The visibility path
        // passes false because it already knows the tab is shown.
        if(checkVisibility && !this.getUserVisibleHint()) { // 没有显示过的fragment不用刷新
            return;
        }
        if (!TextUtils.isEmpty(tabType)) {
            this.tabType = tabType;
        } else {
            if (!TextUtils.isEmpty(getArguments().getString("tab_type"))) {
                this.tabType = getArguments().getString("tab_type");
            } else {
                this.tabType = "undone";
            }
        }

        hasMorePages = false;

        // pageIndex and clearOld travel with OrderListCallback to the reply. For example, the
        // reload from onVisibilityChanged asks for page "1" of size "5" with clearOld true.
        ApiClient.loadOrderItems(this.tabType, String.valueOf(pageIndex), String.valueOf(pageSize), new OrderListCallback(this, pageIndex, clearOld));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Setting pendingRefresh and resetting noMorePages happen on every call, visible or not. A
        // load starts only once the view exists and the tab is visible.
        pendingRefresh = true;
        noMorePages = false;
        if(viewCreated && visible) {
            loadOrders(1, true, false, tabType, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is never checked; each branch acts on the request code alone.
        if (requestCode == 294) {
            // A feedback screen closed without a "bundle" extra submits nothing.
            if (data == null) return;
            Bundle bundle = data.getBundleExtra("bundle");
            if (bundle == null) return;
            final String returnReason = bundle.getString("reason");
            submitReason(currentOrderNo, "60", returnReason, 0);
            return;
        }
        if (requestCode == 292) {
            // Returning from OrderPayActivity always reloads the first page with clearOld true.
            loadOrders(1, true, false, tabType, false);
            return;
        }
        if (requestCode == 290) {
            if (data == null) return;
            Bundle bundle = data.getBundleExtra("bundle");
            if (bundle == null) return;
            final String cancelReason = bundle.getString("reason");
            submitReason(currentOrderNo, "10", cancelReason, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_state, container, false);
        // initViews must run before setupList, which wires the adapter and listeners onto those
        // views.
        initViews(v);
        setupList();
        // viewCreated is set before the replay so that onVisibilityChanged actually loads instead
        // of only marking pendingRefresh again.
        viewCreated = true;
        if(pendingRefresh) {
            onVisibilityChanged(true);
            pendingRefresh = false;
        }
        return v;
    }

}
