/*
 * An EventBus2.EventMessage that carries an order operation; the no-argument constructor leaves it
 * at def, and the other constructor sets cancel, edit or appraise.
 */
package com.lorravex.customerclient.util.event;

import com.lorravex.customerclient.util.EventBus2;

public class OrderAction extends EventBus2.EventMessage {
    public OrderOperation operation = OrderOperation.def;

    public OrderAction(){}

    public OrderAction(OrderOperation operation){
        this.operation = operation;
    }

    public static enum OrderOperation{
        def,
        cancel,
        edit,
        appraise
    }
}
