/*
 * Handles clicks on the loading view's action button by finishing the host activity, but only when
 * that host is ShoppingCartActivity. In any other host, or once the fragment is detached, the
 * click does nothing.
 */
package com.lorravex.customerclient.ui.cart;

import android.view.View;

class CloseActivityListener implements View.OnClickListener {
    final ShoppingCartFragment fragment;

    CloseActivityListener(final ShoppingCartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        if (this.fragment.getActivity() != null && this.fragment.getActivity() instanceof ShoppingCartActivity) {
            this.fragment.getActivity().finish();
        }
    }
}
