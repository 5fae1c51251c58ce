/*
 * Click handler that sends the user from an order screen to LoginActivity through its
 * startLoggedOut entry, using the fragment's activity as context.
 */
package com.lorravex.customerclient.ui.order;

import android.view.View;

import com.lorravex.customerclient.ui.login.LoginActivity;

class LoginClickListener implements View.OnClickListener {

    final OrderStateFragment fragment;

    LoginClickListener(OrderStateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LoginActivity.startLoggedOut(fragment.getActivity());
    }
}
