/*
 * An EventBus2.EventMessage that carries a payment operation; it stays def unless cancel, delete,
 * paid or appraise is passed to the constructor.
 */
package com.lorravex.customerclient.util.event;

import com.lorravex.customerclient.util.EventBus2;

public class PaymentAction extends EventBus2.EventMessage {
    public PaymentOperation operation = PaymentOperation.def;

    public PaymentAction(){}

    public PaymentAction(PaymentOperation operation){
        this.operation = operation;
    }

    public static enum PaymentOperation{
        def,
        cancel,
        delete,
        paid,
        appraise
    }
}
