/*
 * One shared CallDialog listener; the private constructor keeps INSTANCE the only instance, and
 * onClick ignores every click.
 */
package com.lorravex.customerclient.ui.order;

import android.app.Dialog;

import com.lorravex.customerclient.common.CallDialog;

public final class OrderSingleton implements CallDialog.CallDialogListener {

    public static final OrderSingleton INSTANCE = new OrderSingleton();

    private OrderSingleton() {

    }

    @Override
    public void onClick(int id, Dialog dialog) {
    }
}
