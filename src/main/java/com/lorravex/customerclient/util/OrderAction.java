package com.lorravex.customerclient.util;

/**
 * Codes of the actions an order row or screen hands to its fragment.
 */
public enum OrderAction {
    CancelOrder(1), ReturnOrder(2), ReOrderOrder(3), EvaluateOrder(4), GoPayOrder(5), PayDeposit(6), PayRest(7), ItemLayout(8);

    public final int code;

    OrderAction(int code) {
        this.code = code;
    }
}
