package com.lorravex.customerclient.util;

import android.graphics.Color;

/**
 * The buttons of a shop order: label, colour, and the OrderAction code they trigger.
 */
public enum OrderStatus {
    Cancel(OrderAction.CancelOrder, "取消订单", "#999999"),
    PayNow(OrderAction.GoPayOrder, "立即支付", "#36BC9B"),
    Return(OrderAction.ReturnOrder, "申请退款", "#999999"),
    Evaluate(OrderAction.EvaluateOrder, "评价", "#36BC9B");

    public final int code;
    public final String label;
    private final String color;

    OrderStatus(OrderAction action, String label, String color) {
        this.code = action.code;
        this.label = label;
        this.color = color;
    }

    public int getColor() {
        return Color.parseColor(color);
    }
}
