/*
 * Binds care orders to rows showing the care type, a localized status, the order number, the
 * amount and a row of action buttons. actionsOf derives the buttons from display_status,
 * pay_status, pay_type, status, evaluation_status and the rebooking flags. Each button, and the
 * row itself, reports to the registered OrderActionListener with the position, the order and an
 * OrderAction code. The orders list is held by reference, so the caller's later changes show after
 * a notify call.
 */
package com.lorravex.customerclient.ui.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespOrderItemInfo;
import com.lorravex.customerclient.util.OrderAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 照护订单列表适配器：每行的操作按钮由订单的支付状态和服务状态决定
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {
    // Button labels in OrderAction order.
    private static final String[] LABELS = {"取消订单", "申请退款", "再次预约", "去评价", "立即支付", "支付定金", "支付余款"};
    /**
     * Parallel to STATE_NAMES by index. A display_status found here is shown by its Chinese name.
     */
    private static final List<String> STATES = Arrays.asList("unpaid", "paid", "unreceived", "received", "complete", "cancel", "refunding", "refunded");
    private static final String[] STATE_NAMES = {"待支付", "已付款", "待接单", "待服务", "服务完成", "已取消", "退款中", "已退款"};
    private Context context;
    private List<RespOrderItemInfo.OrderItemList> orders;
    /**
     * Clicks call this listener without a null check, so it must be set before any row or button
     * is tapped.
     */
    private OrderActionListener actionListener;

    public OrderListAdapter(Context context, List<RespOrderItemInfo.OrderItemList> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setOrderActionListener(OrderActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Unpaid orders offer payment (the deposit for pay_type "2") and cancel; deposit-paid orders
     * the rest payment. Paid orders below status 5 can still be cancelled, later ones refunded.
     * Cancelled, refunding, refunded and completed orders offer neither.
     */
    static List<OrderAction> actionsOf(RespOrderItemInfo.OrderItemList item) {
        // The list order is the on-screen button order. Example: display_status "unpaid",
        // pay_status 1, pay_type "2" gives [PayDeposit, CancelOrder]. pay_status 2 with status 6
        // gives [PayRest, ReturnOrder].
        List<OrderAction> actions = new ArrayList<>();
        String s = item.display_status;
        // Terminal states skip the payment and cancel or refund buttons, but they can still get
        // the evaluate and rebook buttons below.
        if (!"cancel".equals(s) && !"refunding".equals(s) && !"refunded".equals(s) && !"complete".equals(s)) {
            if (item.pay_status == 1) {
                actions.add(TextUtils.equals(item.pay_type, "2") ? OrderAction.PayDeposit : OrderAction.GoPayOrder);
            } else if (item.pay_status == 2) {
                actions.add(OrderAction.PayRest);
            }
            // An unpaid order can always be cancelled, whatever its status. A pay_status other
            // than 1 or 2 gets no payment button, only cancel or refund.
            actions.add(item.pay_status == 1 || item.status < 5 ? OrderAction.CancelOrder : OrderAction.ReturnOrder);
        }
        if ("1".equals(item.evaluation_status)) {
            actions.add(OrderAction.EvaluateOrder);
        }
        // All three conditions must hold to offer rebooking: can_rebook, is_online and a care_type
        // other than "30".
        if (item.can_rebook && item.is_online && !"30".equals(item.care_type)) {
            actions.add(OrderAction.ReOrderOrder);
        }
        return actions;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return orders != null ? orders.size() : 0;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        final RespOrderItemInfo.OrderItemList item = orders.get(position);
        holder.titleView.setText(item.care_type_text);
        // indexOf returns -1 for an unknown status, and then the raw display_status text is shown.
        int state = STATES.indexOf(item.display_status);
        holder.statusView.setText(state < 0 ? item.display_status : STATE_NAMES[state]);
        holder.orderNoView.setText(item.order_no);
        holder.amountView.setText(String.format("￥%s", item.display_order_realpay));
        // Recycled holders still carry the previous order's buttons, so they are removed before
        // new ones are added.
        holder.actionContainer.removeAllViews();
        for (OrderAction action : actionsOf(item)) {
            TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.item_order_action, holder.actionContainer, false);
            // Labels are picked by enum ordinal, so LABELS must follow the OrderAction declaration
            // order, and any new constant shown as a button needs a label here.
            button.setText(LABELS[action.ordinal()]);
            // The position captured is the one at bind time, and the action is reported as its
            // integer code, not the enum.
            button.setOnClickListener(v -> actionListener.onOrderAction(position, item, action.code));
            holder.actionContainer.addView(button);
        }
        // A tap anywhere else on the row reports the ItemLayout code.
        holder.itemView.setOnClickListener(v -> actionListener.onOrderAction(position, item, OrderAction.ItemLayout.code));
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_care_order, parent, false));
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, statusView, orderNoView, amountView;
        LinearLayout actionContainer;

        OrderViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.order_title);
            statusView = view.findViewById(R.id.order_status);
            orderNoView = view.findViewById(R.id.order_no);
            amountView = view.findViewById(R.id.order_amount);
            actionContainer = view.findViewById(R.id.action_container);
        }
    }

    /**
     * 订单操作回调，actionCode 为 OrderAction 的 code
     */
    public interface OrderActionListener {
        void onOrderAction(int position, RespOrderItemInfo.OrderItemList item, int actionCode);
    }
}
