/*
 * Shows one row per shop order with its number, status and paid amount, a nested vertical list of
 * its goods, and action buttons built at bind time from the order's status fields. Each holder
 * owns a goods list that is cleared and refilled on every bind and handed to a fresh
 * GoodsItemAdapter, with shipping hidden and the row's order number. Action buttons carry an
 * OrderActionClickListener that reports position, order and action to the OrderActionListener
 * given through setActionListener, so the hosting screen decides what each action does.
 */
package com.lorravex.customerclient.ui.order.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.OrderGoodsItem;
import com.lorravex.customerclient.model.response.RespShopOrderItem;
import com.lorravex.customerclient.util.OrderStatus;
import com.lorravex.customerclient.util.RecyclerViewNoBugLinearLayoutManager;
import com.lorravex.customerclient.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderListAdapter2 extends RecyclerView.Adapter<OrderListAdapter2.OrderViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied; a null list counts as empty in getItemCount.
     */
    private List<RespShopOrderItem.ShopOrderItemsList> orders;
    /**
     * Package-private so OrderActionClickListener can call it; stays null until setActionListener
     * runs.
     */
    OrderActionListener actionListener;

    public OrderListAdapter2(Context ctx, List<RespShopOrderItem.ShopOrderItemsList> datas) {
        this.context = ctx;
        this.orders = datas;
    }

    @Override
    public int getItemCount() {
        return orders != null ? orders.size() : 0;
    }

    public void setActionListener(OrderActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder viewHolder, int position) {
        final RespShopOrderItem.ShopOrderItemsList item = orders.get(position);
        // The order number is appended directly after the order_number string resource, with no
        // separator added.
        viewHolder.orderNoView.setText(String.format("%s%s", context.getResources().getString(R.string.order_number), item.order_no));
        viewHolder.statusView.setText(item.order_status_text);
        // Shows the paid amount after a yuan sign, followed by pay_status_text in parentheses.
        viewHolder.payView.setText(String.format("￥%s（%s)", item.realpay, item.pay_status_text));
        // The holder's list is reused across binds, so it is emptied first; a null or empty
        // order_goods leaves it empty.
        viewHolder.goodsList.clear();
        if (orders.get(position).order_goods != null && orders.get(position).order_goods.size() > 0) {
            viewHolder.goodsList.addAll(orders.get(position).order_goods);
        }
        // The nested layout manager is set up only on a holder's first bind; every bind sets a
        // new nested adapter so it carries the current order number.
        if (viewHolder.goodsAdapter == null) {
            LinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            viewHolder.goodsRecycler.setLayoutManager(layoutManager);
        }
        viewHolder.goodsAdapter = new GoodsItemAdapter(context, viewHolder.goodsList, item.order_no, false);
        viewHolder.goodsRecycler.setAdapter(viewHolder.goodsAdapter);

        // 动态显示操作按钮
        if (item.order_status > 3) {
            // Orders with status above 3 get no buttons. For the rest, the buttons depend on
            // pay_status: order_status 2 with pay_status 1 gives Cancel then PayNow. Pay statuses
            // that are neither below 3 nor exactly 6 leave the container visible but empty.
            viewHolder.actionContainer.setVisibility(View.GONE);
        } else {
            viewHolder.actionContainer.setVisibility(View.VISIBLE);
            List<OrderStatus> actions = new ArrayList<>();
            actions.clear();
            // 待支付
            if (item.pay_status < 3) {
                actions.add(OrderStatus.Cancel);
                actions.add(OrderStatus.PayNow);
            }
            // 已支付
            else if (item.pay_status == 6) {
                // Return is added unless order_status is 10, and Evaluate needs evaluate_status 0
                // and shipping_status 5; both can appear together.
                if (item.order_status != 10) {
                    actions.add(OrderStatus.Return);
                }
                if (item.evaluate_status == 0 && item.shipping_status == 5) {
                    actions.add(OrderStatus.Evaluate);
                }
            }
            // 动态添加按钮
            viewHolder.actionContainer.removeAllViews();
            // Recycled holders still hold the previous order's buttons, so those are removed
            // before the new set is added in list order.
            for(OrderStatus action : actions) {
                Button actionButton = new Button(context);
                int padding = ScreenUtil.dpToPx(context, 4);
                actionButton.setPadding(padding, 0, padding, 0);
                actionButton.setText(action.label);
                actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

                // mutate() gives this button its own drawable state, so the stroke color set next
                // does not spill onto other buttons using the same resource.
                GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.btn_action_3).mutate();
                drawable.setStroke(ScreenUtil.dpToPxFloat(context, 0.5f), action.getColor());
                actionButton.setBackgroundDrawable(drawable);
                actionButton.setTextColor(action.getColor());
                // Buttons are 25dp tall with a 10dp left margin, so the first button is also inset
                // from the container's start.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(context, 25));
                params.setMargins(ScreenUtil.dpToPx(context, 10), 0, 0, 0);
                actionButton.setLayoutParams(params);
                // Captures this bind's position, so the reported position is the one the row had
                // when it was last bound.
                actionButton.setOnClickListener(new OrderActionClickListener(this, position, item, action));
                viewHolder.actionContainer.addView(actionButton);
            }
        }
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_n_item, viewGroup, false);
        return new OrderViewHolder(view);
    }

    /**
     * 每个ViewHolder代表一个Item的实例
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView orderNoView;
        TextView payView;
        TextView statusView;
        RecyclerView goodsRecycler;
        LinearLayout actionContainer;

        /**
         * Null until the first bind; OrderListAdapter2 uses that to set up the nested layout
         * manager only once per holder.
         */
        private GoodsItemAdapter goodsAdapter;
        /**
         * Backing list for the nested GoodsItemAdapter, owned by this holder and refilled on each
         * bind.
         */
        private List<OrderGoodsItem> goodsList = new ArrayList<>();

        public OrderViewHolder(View view) {
            super(view);
            orderNoView = (TextView) view.findViewById(R.id.order_no);
            payView = (TextView) view.findViewById(R.id.pay);
            statusView = (TextView) view.findViewById(R.id.text_order_state);
            goodsRecycler = (RecyclerView) view.findViewById(R.id.goodList);
            actionContainer = (LinearLayout) view.findViewById(R.id.action_container);
        }
    }

    /**
     * 订单操作回调
     */
    public interface OrderActionListener {
        /**
         * Called from a button tap on the main thread with the row position at bind time, the
         * order and the chosen action.
         */
        void onOrderAction(int position, RespShopOrderItem.ShopOrderItemsList orderItem, OrderStatus action);
    }
}
